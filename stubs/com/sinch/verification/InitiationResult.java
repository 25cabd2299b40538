// Stand-in for the Sinch Verification SDK 1.x (not served): a verification service that cannot be reached here,
// what a started verification reports.
package com.sinch.verification;

public class InitiationResult {
}

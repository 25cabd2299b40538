/*
 * Empty public class; it declares no fields, constructors or methods.
 */
package com.lordato.view;

public class DataBindingTriggerClass {

}

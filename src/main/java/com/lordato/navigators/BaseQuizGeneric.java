/*
 * Empty marker interface; implementing it requires no methods.
 */
package com.lordato.navigators;

public interface BaseQuizGeneric
{
}

/*
 * Abstract callback pair: whether selection is allowed, and notification of the chosen option
 * index.
 */
package com.cyderex.views;

public abstract class AnswerOptionListener {
    public abstract Boolean canSelectOption();
    public abstract  Boolean optionSelected(int i);
}

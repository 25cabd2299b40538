// Stand-in for the AllAngleExpandableButton library (com.fangxu, not served): told when a menu button is tapped (its index; 0 is the
// main button) and when the menu opens or closes.
package com.fangxu.allangleexpandablebutton;

public interface ButtonEventListener {
    void onButtonClicked(int index);

    void onExpand();

    void onCollapse();
}

/*
 * Plain mutable holder of an Int background image and three text fields.
 */
package com.lordato.view.register.model

class OnBoardingModel(var bgImage: Int, var title : String, var heading : String, var description : String) {
}

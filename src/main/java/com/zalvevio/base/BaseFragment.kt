/*
 * Empty common base type for the app's fragments.
 */
package com.zalvevio.base

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment()

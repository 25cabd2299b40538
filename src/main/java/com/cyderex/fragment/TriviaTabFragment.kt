package com.cyderex.fragment

/**
 * Keys for entries in the fragment arguments bundle.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

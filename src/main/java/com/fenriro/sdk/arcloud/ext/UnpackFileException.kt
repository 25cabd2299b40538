package com.fenriro.sdk.arcloud.ext

import java.io.IOException

/** An effect archive did not unpack into a folder of its name. */
class UnpackFileException : IOException("Cannot unpack the effect archive")

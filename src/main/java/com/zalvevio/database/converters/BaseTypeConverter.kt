package com.zalvevio.database.converters

/**
 * Base Type Converter
 */
abstract class BaseTypeConverter

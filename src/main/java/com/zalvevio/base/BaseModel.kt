/*
 * Empty base type that bounds the items BasePagedListAdapter accepts.
 */
package com.zalvevio.base

abstract class BaseModel

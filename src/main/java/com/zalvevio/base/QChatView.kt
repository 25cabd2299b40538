/*
 * Empty marker interface for views that a BaseViewModel can attach.
 */
package com.zalvevio.base

interface QChatView

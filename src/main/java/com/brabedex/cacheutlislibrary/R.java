package com.brabedex.cacheutlislibrary;

public final class R {
    private R() {
    }
}

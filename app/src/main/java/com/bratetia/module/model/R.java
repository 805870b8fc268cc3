package com.bratetia.module.model;

public final class R {
    private R() {
    }
}

package com.youth.banner;

/**
 * Stand-in for the banner library's page transformers (not served by a registry): only the one
 * that the app names.
 */
public enum Transformer {
    Default
}

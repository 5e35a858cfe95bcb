/*
 * Shared constants; list fragments treat a page with fewer than SIZE rows as the last one.
 */
package com.alvevio.prefabricated.application;

public interface Config {
    int SIZE = 10;

    Boolean DEBUG = false;
}

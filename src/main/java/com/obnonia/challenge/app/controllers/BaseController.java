/*
 * Abstract base whose subclasses must supply clear(), which empties the state they hold.
 */
package com.obnonia.challenge.app.controllers;

public abstract class BaseController {
    public abstract void clear();
}

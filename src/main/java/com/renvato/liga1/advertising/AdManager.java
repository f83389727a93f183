package com.renvato.liga1.advertising;

/** The ads' manager: the main screen keeps one; no member of it is called. */
public abstract class AdManager {
}

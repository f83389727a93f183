package com.renvato.liga1.connectivity;

/** What a request to the league server came to, when it brought no data. */
public enum BEResponseCode {
	SERVICE_NOT_AVAILABLE
}

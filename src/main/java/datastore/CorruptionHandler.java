package datastore;

import J3.d_2;

public interface CorruptionHandler {

    /**
     * Receives the exception raised while reading stored data and returns an Object result.
     */
    Object handle(CorruptionException corruptionException, d_2 continuation);
}

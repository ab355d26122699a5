package com.mm.consumer.services;

/**
 * This class for Success Response
 *
 */
public class SuccessResponse {

    /**
     * Set only by response deserialization; there is no setter, so this stays null if the payload
     * has no meta field.
     */
    private Meta meta;

    public Meta getMeta() {
        return meta;
    }
}

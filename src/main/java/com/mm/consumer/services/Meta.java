package com.mm.consumer.services;

/**
 * The meta part of a SuccessResponse; no field of it is read anywhere.
 */
public class Meta {
}

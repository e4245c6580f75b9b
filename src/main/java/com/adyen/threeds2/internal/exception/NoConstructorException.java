package com.adyen.threeds2.internal.exception;

/** Thrown by the private constructor of a class that holds only static members. */
public class NoConstructorException extends RuntimeException {
}

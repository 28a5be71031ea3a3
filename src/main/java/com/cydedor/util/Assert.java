package com.cydedor.util;

/**
 * Argument checks (hasText and the rest), as Spring's Assert makes them.
 */
public abstract class Assert extends org.springframework.util.Assert {
}

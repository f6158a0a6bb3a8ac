package com.seldalio.verbs;

/**
 * A server request: the subclass's name is the verb's name, its fields are the request and the
 * reply. Wrapper turns it into JSON and back.
 */
public abstract class Verb {
}

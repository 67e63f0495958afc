package de.talnolor.hci.model;

/**
 * Base of the result objects read from a frame's "res".
 */
public abstract class HCIServiceResult {

}

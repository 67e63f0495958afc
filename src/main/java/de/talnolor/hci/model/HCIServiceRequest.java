package de.talnolor.hci.model;

/**
 * Base of the request objects sent in a frame's "req".
 */
public abstract class HCIServiceRequest {

}

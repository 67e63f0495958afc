package de.talnolor.hci.model;

/**
 * Base of the request objects sent in a frame's "req". A recorded frame read back (HciRecorder
 * playback) gets a plain instance of this class, as nothing in the frame names the subclass.
 */
public class HCIServiceRequest {

}

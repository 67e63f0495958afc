package de.talnolor.hci.model;

/**
 * Declares no fields, so it adds nothing beyond what the base request type carries.
 */
public class HCIServiceRequest_SubscrUserCreate extends HCIServiceRequest {

}

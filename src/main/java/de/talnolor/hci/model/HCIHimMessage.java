package de.talnolor.hci.model;

public class HCIHimMessage {

}

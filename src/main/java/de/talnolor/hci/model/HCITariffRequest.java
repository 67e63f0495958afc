/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package de.talnolor.hci.model;

public class HCITariffRequest {

}

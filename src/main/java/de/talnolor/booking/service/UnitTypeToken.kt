/*
 * Provides a type token for Unit by subclassing the client's TypeBase.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

class UnitTypeToken : TypeBase<Unit>()

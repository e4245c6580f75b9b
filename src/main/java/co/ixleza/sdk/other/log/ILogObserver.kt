/*
 * Declares a marker interface with no members for implementers to fulfil.
 */
package co.ixleza.sdk.other.log

interface ILogObserver

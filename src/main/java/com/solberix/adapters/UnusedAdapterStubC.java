package com.solberix.adapters;

/**
 * Declares no fields, constructors or methods.
 */
class UnusedAdapterStubC {
}

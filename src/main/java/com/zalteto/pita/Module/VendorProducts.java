package com.zalteto.pita.Module;

/**
 * A product of a vendor's profile: the same product as SeenProducts.
 */
public class VendorProducts extends SeenProducts {
}

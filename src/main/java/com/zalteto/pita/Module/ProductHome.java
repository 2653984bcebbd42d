package com.zalteto.pita.Module;

/**
 * A product of the home screen: the same product as SeenProducts.
 */
public class ProductHome extends SeenProducts {
}

/*
 * Mutable holder of a product type string whose copy method duplicates it only once the type has
 * been set.
 */
package R;

public final class ProductSpec {
    public String productType;

    /**
     * Throws IllegalArgumentException when productType is null; otherwise the new instance gets
     * the same string reference.
     */
    public ProductSpec copy() {
        String str = this.productType;
        if (str != null) {
            ProductSpec spec = new ProductSpec();
            spec.productType = str;
            return spec;
        }
        throw new IllegalArgumentException("Product type must be set");
    }
}

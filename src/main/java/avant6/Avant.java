package avant6;

import ASuite.ASuiteConstants;

/**
 * The Avant 6 device: calrotor's device link, opened on this device's product id and checked
 * against this device's references.
 */
public class Avant extends calrotor.Avant {

	public Avant() {
		super();
	}

	@Override
	protected int getProductId() {
		return ASuiteConstants.AVANT6_PRODUCT_ID;
	}

	@Override
	protected boolean isSupported(int variante) {
		return Variantes.isSupported(variante);
	}
}

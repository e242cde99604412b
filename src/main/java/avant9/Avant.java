package avant9;

import ASuite.ASuiteConstants;

/**
 * The Avant 9 device: calrotor's device link, opened on this device's product id, checked against
 * this device's references and holding this device's Config.
 */
public class Avant extends calrotor.Avant {

	/**
	 * The same object as the inherited config, typed as this package's Config for Avant9.
	 */
	public Config config;

	public Avant() {
		super();
		super.config = config = new Config(Variantes.DEFAULT_REF_VAR);
	}

	@Override
	protected int getProductId() {
		return ASuiteConstants.AVANT9_PRODUCT_ID;
	}

	@Override
	protected boolean isSupported(int variante) {
		return Variantes.isSupported(variante);
	}
}

/*
 * Non-instantiable holder whose register method adds one new instance of each built-in presenter
 * to the given Mirror.
 */
package ralvitra.mirror;

class DefaultAddins {
	
	private DefaultAddins() {
	}
	
	static void register(Mirror m) {
		m.registerPresenter(new EasterEggPresenter());
		m.registerPresenter(new StringPresenter());
		m.registerPresenter(new StringTypeInPresenter());
		m.registerPresenter(new PrimitivePresenter());
		m.registerPresenter(new ArrayPresenter());
		m.registerPresenter(new ArrayMakerPresenter());
	}
	
}

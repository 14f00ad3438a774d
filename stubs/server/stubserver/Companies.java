/* Stand-in backend: companies, staff, products, categories, versions. */
package stubserver;

class Companies {
	private final StubServer s;

	Companies(StubServer s) {
		this.s = s;
	}
}

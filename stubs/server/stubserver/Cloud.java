/* Stand-in backend: the cloud warehouse and sales calls. */
package stubserver;

class Cloud {
	private final StubServer s;

	Cloud(StubServer s) {
		this.s = s;
	}
}

/* Stand-in backend: circles, posts, comments and follows. */
package stubserver;

class Circles {
	private final StubServer s;

	Circles(StubServer s) {
		this.s = s;
	}
}

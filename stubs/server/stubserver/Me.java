/* Stand-in backend: the Me tab's calls (points, my clients, my company state). */
package stubserver;

class Me {
	private final StubServer s;

	Me(StubServer s) {
		this.s = s;
	}
}

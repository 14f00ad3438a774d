/* Stand-in backend: cards, friends, groups. */
package stubserver;

class Social {
	private final StubServer s;

	Social(StubServer s) {
		this.s = s;
	}
}

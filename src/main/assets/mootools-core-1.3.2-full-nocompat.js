/*
 * Stand-in for MooTools Core 1.3.2, not the library itself: only String#escapeRegExp, which
 * reader.js uses to find a search term in the page as plain text.
 */
(function () {
	if (!String.prototype.escapeRegExp) {
		String.prototype.escapeRegExp = function () {
			return String(this).replace(/([-.*+?^${}()|[\]\/\\])/g, '\\$1');
		};
	}
})();

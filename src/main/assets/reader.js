/*
 * The reader's page script. FileUtil.inject adds it to every book page after jquery.min.js,
 * jquery.expander.js and mootools. The page calls the app by loading x-s9-rpc:// addresses, which
 * ContentFragment's WebViewClient takes and answers with javascript:Cocoa.returns(); the app calls
 * javascript:Cocoa.trigger(name, value) with text_size, scrollTo, page_numbers, set_user and
 * search_terms.
 *
 * Page markup:
 *   <dfn data-definition="ID">                   glossary term (an item id of glossary.xml)
 *   <a class="link" href="FILE" data-caption="ID"> linked exhibit or image; the caption is optional
 *   <a class="video" href="FILE">                 video, played full screen
 *   <span data-audio="FILE">                      sound, FILE relative to the book folder
 *   <span class="page-number">                    printed page number, shown when page_numbers is on
 *   <div class="expandable">                      long text folded behind a toggle
 * Other links (quizzes X.quiz_simulation_0h20m0s_NN, .html pages) go to the WebView as they are.
 */
(function ($) {
	var queue = [];
	var waiting = false;

	/** One call at a time: the next one waits for the app's Cocoa.returns(). */
	function call(url) {
		if (waiting) {
			queue.push(url);
			return;
		}
		waiting = true;
		window.location.href = url;
	}

	/** Marks every occurrence of term in the page text and scrolls to the first. */
	function highlight(term) {
		if (!term) {
			return;
		}
		var pattern = new RegExp(String(term).escapeRegExp(), 'g');
		var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
		var nodes = [];
		var first = null;
		while (walker.nextNode()) {
			nodes.push(walker.currentNode);
		}
		nodes.forEach(function (node) {
			var text = node.nodeValue;
			var at = 0;
			var parts = null;
			var m;
			pattern.lastIndex = 0;
			while ((m = pattern.exec(text)) !== null) {
				parts = parts || document.createDocumentFragment();
				parts.appendChild(document.createTextNode(text.substring(at, m.index)));
				var hit = document.createElement('span');
				hit.className = 'search-hit';
				hit.textContent = m[0];
				parts.appendChild(hit);
				first = first || hit;
				at = m.index + m[0].length;
			}
			if (parts) {
				parts.appendChild(document.createTextNode(text.substring(at)));
				node.parentNode.replaceChild(parts, node);
			}
		});
		if (first) {
			first.scrollIntoView();
		}
	}

	var handlers = {
		text_size: function (size) {
			document.body.style.fontSize = size + 'em';
		},
		scrollTo: function (y) {
			window.scrollTo(0, y);
		},
		page_numbers: function (on) {
			$('.page-number').each(function () {
				this.style.display = on ? 'inline' : 'none';
			});
		},
		set_user: function (id) {
			document.body.setAttribute('data-user', id);
		},
		search_terms: highlight
	};

	window.Cocoa = {
		trigger: function (name, value) {
			if (handlers[name]) {
				handlers[name](value);
			}
		},
		returns: function () {
			waiting = false;
			if (queue.length > 0) {
				call(queue.shift());
			}
		}
	};

	$(function () {
		$('[data-definition]').on('click', function () {
			call('x-s9-rpc://definition_should_open//' + this.getAttribute('data-definition'));
			return false;
		});
		$('a.link').on('click', function () {
			var caption = this.getAttribute('data-caption');
			call('x-s9-rpc://linkhref_should_open//' + this.getAttribute('href') + (caption ? '//' + caption : ''));
			return false;
		});
		$('a.video').on('click', function () {
			call('x-s9-rpc://' + this.getAttribute('href') + '.video');
			return false;
		});
		$('[data-audio]').on('click', function () {
			call('x-s9-rpc://playradio//"' + this.getAttribute('data-audio') + '"//playradio1');
			return false;
		});
		$('.expandable').expander();
		call('x-s9-rpc://ready');
	});
})(jQuery);

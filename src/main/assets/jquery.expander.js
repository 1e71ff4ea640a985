/*
 * Stand-in for the jQuery Expander plugin, not the plugin itself: $(selector).expander() folds each
 * element whose text is longer than slicePoint characters (100 unless given) and puts a
 * 更多/收起 toggle after it.
 */
(function ($) {
	$.fn.expander = function (options) {
		var slicePoint = (options && options.slicePoint) || 100;
		return this.each(function () {
			var block = this;
			if (block.textContent.length <= slicePoint) {
				return;
			}
			var toggle = document.createElement('a');
			toggle.className = 'expander-toggle';
			toggle.textContent = '更多';
			$(block).addClass('collapsed');
			$(toggle).on('click', function () {
				$(block).toggleClass('collapsed');
				toggle.textContent = $(block).hasClass('collapsed') ? '更多' : '收起';
				return false;
			});
			block.parentNode.insertBefore(toggle, block.nextSibling);
		});
	};
})(jQuery);

/*
 * Draws a guitar chord diagram with svguitar into every element that carries the svguitar-chord,
 * svguitar-fingers, svguitar-position and svguitar-barres attributes: once when the page has
 * loaded, and again through drawChords(node) for elements added under node later.
 */
function drawChords(node) {
	(node || document).querySelectorAll('[svguitar-chord]:not([data-drawn])').forEach(function(el) {
		el.setAttribute('data-drawn', 'true');
		new svguitar.SVGuitarChord(el).configure({ title: el.getAttribute('svguitar-chord') }).chord({
			fingers: JSON.parse(el.getAttribute('svguitar-fingers') || '[]'),
			barres: JSON.parse(el.getAttribute('svguitar-barres') || '[]'),
			position: parseInt(el.getAttribute('svguitar-position') || '1', 10)
		}).draw();
	});
}

document.addEventListener('DOMContentLoaded', function() {
	drawChords(document);
});

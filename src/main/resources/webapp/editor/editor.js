/*
 * The song editor: builds #song from the component endpoint, lets chord diagrams be dropped on
 * lyric characters, and saves the song as ChordPro.
 */
var body = document.body;
var uuid = body.dataset.uuid;
var song = document.getElementById('song');

function status(text) {
	document.getElementById('status').textContent = text;
}

function post(url, values) {
	return fetch(url, { method: 'POST', body: new URLSearchParams(values) }).then(function(res) {
		if (!res.ok) {
			throw new Error(res.status === 401 ? 'Please sign in first' : 'Request failed: ' + res.status);
		}
		return res.json();
	});
}

function drag(ev) {
	ev.dataTransfer.setData('text', ev.target.closest('[data-chord]').dataset.chord);
}

function allowDrop(ev) {
	ev.preventDefault();
}

function drop(ev) {
	ev.preventDefault();
	var span = ev.target.closest('span.character');
	span.classList.add('chord');
	span.dataset.chord = ev.dataTransfer.getData('text');
}

function draw(node) {
	if (typeof drawChords === 'function') {
		drawChords(node);
	}
}

/* Typed text lands in text nodes or in a span beside other characters; the conversion reads one
 * span per character, so the line is split again, each chord kept at its character's position. */
function respan(line) {
	var chords = {};
	var offset = 0;
	line.childNodes.forEach(function(n) {
		if (n.nodeType === 1 && n.classList.contains('chord')) {
			chords[offset] = n.dataset.chord;
		}
		offset += n.textContent.length;
	});
	var text = line.textContent;
	line.innerHTML = '';
	for (var i = 0; i < text.length; i++) {
		var span = document.createElement('span');
		span.className = 'character';
		span.textContent = text[i];
		span.setAttribute('ondrop', 'drop(event)');
		span.setAttribute('ondragover', 'allowDrop(event)');
		if (chords[i]) {
			span.classList.add('chord');
			span.dataset.chord = chords[i];
		}
		line.appendChild(span);
	}
}

function toChordPro() {
	song.querySelectorAll('.line').forEach(respan);
	return post('/app/api/songs/chordpro', { html: song.outerHTML }).then(function(res) {
		if (!res.success) {
			throw new Error(res.message);
		}
		return res.message;
	});
}

document.querySelectorAll('.toolbar [data-component]').forEach(function(button) {
	button.addEventListener('click', function() {
		fetch('/app/api/songs/component/' + button.dataset.component).then(function(res) {
			return res.json();
		}).then(function(res) {
			song.insertAdjacentHTML('beforeend', res.message);
			draw(song.lastElementChild);
		});
	});
});

song.addEventListener('click', function(ev) {
	var selector = ev.target.closest('#chordSelector');
	if (!selector) {
		return;
	}
	ev.preventDefault();
	var name = prompt('Chord name, e.g. Am');
	if (!name) {
		return;
	}
	fetch('/app/api/chord/select/' + encodeURIComponent(name)).then(function(res) {
		return res.json();
	}).then(function(res) {
		if (!res.success || !res.message) {
			status('No chord ' + name);
			return;
		}
		selector.insertAdjacentHTML('beforebegin', res.message);
		draw(selector.parentElement);
	});
});

song.addEventListener('focusout', function(ev) {
	if (ev.target.classList.contains('line')) {
		respan(ev.target);
	}
});

song.addEventListener('keydown', function(ev) {
	if (ev.key !== 'Enter' || !ev.target.classList.contains('line')) {
		return;
	}
	ev.preventDefault();
	if (ev.target.classList.contains('no-line-breaks')) {
		return;
	}
	var line = document.createElement('div');
	line.className = 'line';
	line.setAttribute('contenteditable', 'true');
	line.setAttribute('ondrop', 'return false;');
	ev.target.after(line);
	line.focus();
});

document.getElementById('save').addEventListener('click', function() {
	toChordPro().then(function(text) {
		document.getElementById('chordproText').value = text;
		if (uuid === 'NEW') {
			document.getElementById('signup').hidden = false;
			return;
		}
		return post('/app/api/songs/save/' + uuid, { chordProText: text }).then(function(res) {
			if (!res.success) {
				throw new Error(res.message);
			}
			if (body.dataset.redirect) {
				location.href = body.dataset.redirect;
			} else {
				status('Saved');
			}
		});
	}).catch(function(e) {
		status(e.message);
	});
});

document.getElementById('signup').addEventListener('submit', function(ev) {
	ev.preventDefault();
	var form = ev.target;
	post('/app/api/songs/newUser', {
		name: form.name.value,
		emailAddress: form.emailAddress.value,
		marketing: form.marketing.checked
	}).then(function(res) {
		form.hidden = res.success;
		status(res.success ? 'Thank you for signing up' : res.message);
	});
});

document.getElementById('cowrite').addEventListener('click', function() {
	var request = document.getElementById('requestText');
	toChordPro().then(function(text) {
		return post('/app/api/songs/cowrite/' + uuid, { requestText: request.value, lyrics: text });
	}).then(function(res) {
		var reply = document.createElement('p');
		reply.textContent = res.message;
		document.getElementById('cowriterReplies').appendChild(reply);
		request.value = '';
	}).catch(function(e) {
		status(e.message);
	});
});

var transposed = location.pathname.match(/wysiwyg-editor\/[^/]+\/(-?\d+)$/);
var transpose = transposed ? parseInt(transposed[1], 10) : 0;
document.getElementById('download').href = '/app/api/songs/download/' + uuid;
document.getElementById('play').href = '/app/ui/play-song/' + uuid;
document.getElementById('print').href = '/app/ui/print-song/' + uuid;
document.getElementById('transposeDown').href = '/app/ui/wysiwyg-editor/' + uuid + '/' + (transpose - 1);
document.getElementById('transposeUp').href = '/app/ui/wysiwyg-editor/' + uuid + '/' + (transpose + 1);

if (body.dataset.print === 'true') {
	window.addEventListener('load', function() {
		window.print();
	});
}

// Stand-in page script for the glossary server's articles: the page protocol. Once a page has
// loaded, the app runs javascript:alert(native_balloon()) every 500 ms; native_balloon() hands
// over the next queued message, or null when there is none.
var balloonQueue = [];

function queue(message) {
	balloonQueue.push(message);
	return false;
}

function native_balloon() {
	return balloonQueue.length > 0 ? balloonQueue.shift() : null;
}

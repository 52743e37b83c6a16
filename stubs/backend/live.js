// The live-score server of the stand-in backend: socket.io 1.7.4 (what the app's old nkzawa client speaks).
const http = require('http');

let io = null;
exports.start = (host, port) => new Promise((resolve, reject) => {
  const server = http.createServer();
  io = require('socket.io')(server);
  server.on('error', reject);
  server.listen(port, host, resolve);
});
exports.emit = (event, payload) => io.emit(event, payload);

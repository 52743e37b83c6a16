// Cloud code of the stand-in backend: the sports-data functions, server-side fixes for the app's queries and
// users, sendNotifForUser, and the live-score command. Runs inside server.js, where Parse is global.
const fs = require('fs');
const path = require('path');
const sports = require('./sports');
const live = require('./live');

sports.define(Parse);

// News search sends Java's Pattern.quote form "(\Q...\E)", which Postgres regexes do not know: make it an escaped literal.
const unquote = s => s.replace(/\\Q([\s\S]*?)(?:\\E|$)/g, (_, lit) => lit.replace(/[.*+?^${}()|[\]\\]/g, '\\$&'));
const fixRegex = w => (Array.isArray(w) ? w.map(fixRegex) : w && typeof w === 'object'
  ? Object.fromEntries(Object.entries(w).map(([k, v]) => [k, k === '$regex' && typeof v === 'string' ? unquote(v) : fixRegex(v)]))
  : w);
Parse.Cloud.beforeFind('Language', req => {
  const json = req.query.toJSON();
  json.where = fixRegex(json.where);
  return Parse.Query.fromJSON('Language', json);
});

// Sign-up never sets muted / isBlocked, but the app needs them false (chat likes, the blocked-user gate).
Parse.Cloud.beforeSave(Parse.User, req => {
  if (req.original) return;
  for (const key of ['muted', 'isBlocked']) if (req.object.get(key) === undefined) req.object.set(key, false);
});

// No push service here, so devices have no token; give them a local one so pushes reach the recording adapter.
Parse.Cloud.beforeSave(Parse.Installation, req => {
  if (!req.object.get('deviceToken') && !(req.original && req.original.get('deviceToken'))) {
    req.object.set('deviceToken', 'local-' + req.object.get('installationId'));
  }
});

// utils.UtilNotification.sendNotifForUser: messages [{key: language label, value}], receivers [{objectId, language}].
Parse.Cloud.define('sendNotifForUser', async req => {
  const { messages = [], receivers = [], type, key, value } = req.params;
  const byLanguage = {};
  for (const r of receivers) (byLanguage[r.language] = byLanguage[r.language] || []).push(r.objectId);
  for (const [language, ids] of Object.entries(byLanguage)) {
    const text = (messages.find(m => m.key === language) || messages[0] || {}).value || '';
    const where = new Parse.Query(Parse.Installation).containedIn('userId', ids);
    await Parse.Push.send({ where, data: { alert: text, title: 'Shoot', params: { type, [key]: value } } }, { useMasterKey: true });
  }
  return { receivers: receivers.length };
});

// What the recording push adapter was asked to send (data/push.jsonl), for runs that check pushes.
Parse.Cloud.define('getPushLog', () => {
  const file = path.join(process.env.BACKEND_DATA, 'push.jsonl');
  return fs.existsSync(file) ? fs.readFileSync(file, 'utf8').split('\n').filter(Boolean).map(JSON.parse) : [];
}, { requireMaster: true });

// The live-score command: {match_id, goal: "a"|"b", status, minute}; tells the socket.io clients.
Parse.Cloud.define('liveUpdate', req => {
  const m = sports.liveUpdate(req.params);
  live.emit('livematchar', sports.livePayload(m, true));
  live.emit('livematcheng', sports.livePayload(m, false));
  return sports.matchModel(m, false);
}, { requireMaster: true });

// LiveQuery sends a row's pointers bare, but the app reads a live row as its find included it (a room's name,
// subName, avatar, type; a message's sender and quote; a news item's title, source and the rest): the trigger puts the included objects in.
const liveIncludes = (className, keys) => Parse.Cloud.afterLiveQueryEvent(className, async req => {
  if (!req.object || req.event === 'delete') return;
  const full = await new Parse.Query(className).include(keys).get(req.object.id, { useMasterKey: true });
  // an array's objects go as full JSON, which the event keeps as given (a bare object's fields would read as a map)
  const whole = value => value instanceof Parse.Object ? { ...value.toJSON(), __type: 'Object', className: value.className } : value;
  for (const key of keys.filter(k => !k.includes('.'))) {
    const value = full.get(key);
    if (value) req.object.set(key, Array.isArray(value) ? value.map(whole) : value);
  }
});
liveIncludes('Chat', ['name', 'subName', 'avatar', 'type']);
liveIncludes('Comments', ['sender', 'sender.avatar', 'quote', 'quote.sender', 'quote.sender.avatar']);
liveIncludes('News', ['video', 'thumbnails', 'content', 'contentHtml', 'title', 'comments', 'tags', 'source', 'source.image', 'source.name', 'category', 'category.name']);

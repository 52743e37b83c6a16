// Local stand-in backend of the Shoot app, started by start.sh: Parse Server 9 on PostgreSQL with its LiveQuery server,
// files on disk, a recording push adapter, stand-in Facebook/Twitter sign-in and Facebook's /me, then the socket.io live-score server.
const fs = require('fs');
const path = require('path');

const env = process.env;
const host = env.BACKEND_HOST || '127.0.0.1';
const port = Number(env.PARSE_PORT || 1337);
const data = (env.BACKEND_DATA = env.BACKEND_DATA || path.join(__dirname, 'data'));
fs.mkdirSync(data, { recursive: true });
process.chdir(data); // Parse Server keeps its logs under ./logs and the file adapter ParseFiles under ./files
const { ParseServer, FileSystemAdapter } = require('parse-server');
const serverURL = `http://${host}:${port}/parse`;

// Stand-in push adapter: no push service is reachable here, so each push is appended to data/push.jsonl.
const pushAdapter = {
  getValidPushTypes: () => ['android', 'ios'],
  send(body, installations) {
    const to = installations.map(i => ({ objectId: i.objectId, installationId: i.installationId, userId: i.userId, deviceType: i.deviceType }));
    fs.appendFileSync(path.join(data, 'push.jsonl'), JSON.stringify({ at: new Date().toISOString(), data: body.data, to }) + '\n');
    return Promise.resolve(installations.map(i => ({ device: { deviceToken: i.deviceToken, deviceType: i.deviceType }, transmitted: true })));
  },
};

// Stand-in sign-in adapters: accept authData with a non-empty id (neither provider is reachable here). oauth2 makes
// Parse Server build them on its generic adapter instead of the real providers' ones.
const standInAuth = {
  oauth2: true,
  validateAuthData: authData => (authData && authData.id ? Promise.resolve()
    : Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'authData.id is empty'))),
  validateAppId: () => Promise.resolve(),
  validateOptions: () => {},
};

// Stand-in Graph API (Facebook can't be reached here): GET /graph/me answers the fields that the query asks of the
// local identity that the app's Facebook stand-in signs in with, for its access token (another token is refused), and
// GET /graph/<id>/picture that identity's picture.
const graphURL = `http://${host}:${port}/graph`;
const facebookIdentities = {
  'local-facebook-token': { id: 'local-facebook-user', name: 'Local Facebook User', email: 'local.facebook.user@shoot.local',
    picture: { data: { url: `${graphURL}/local-facebook-user/picture`, is_silhouette: false, width: 96, height: 96 } },
    location: { id: 'local-riyadh', name: 'Riyadh' }, hometown: { id: 'local-saudi-arabia', name: 'Saudi Arabia' } },
};
const graph = (req, res, next) => {
  const url = new URL(req.url, graphURL);
  const picture = Object.values(facebookIdentities).find(me => url.pathname === `/graph/${me.id}/picture`);
  if (picture) return res.type('png').send(require('./seed').png(96, 96, [59, 89, 152]));
  if (url.pathname !== '/graph/me') return next();
  const me = facebookIdentities[url.searchParams.get('access_token')];
  if (!me) return res.status(400).json({ error: { message: 'Invalid OAuth access token.', type: 'OAuthException', code: 190 } });
  const fields = (url.searchParams.get('fields') || 'name').split(',').filter(f => f in me);
  res.json(Object.fromEntries(['id', ...fields].map(f => [f, me[f]])));
};

(async () => {
  await ParseServer.startApp({
    appId: env.PARSE_APP_ID || 'shoot',
    masterKey: env.PARSE_MASTER_KEY || 'shoot-master',
    databaseURI: env.DATABASE_URI || `postgres://postgres@127.0.0.1:${env.PGPORT || 55432}/shoot`,
    serverURL,
    publicServerURL: serverURL,
    host,
    port,
    mountPath: '/parse',
    cloud: path.join(__dirname, 'cloud.js'),
    logLevel: 'warn',
    filesAdapter: new FileSystemAdapter(),
    push: { adapter: pushAdapter },
    auth: { facebook: standInAuth, twitter: standInAuth },
    // The app reads other users (comment senders, winners, profiles) and looks a user up by e-mail before signing in.
    enforcePrivateUsers: false,
    protectedFields: { _User: { '*': [] } },
    protectedFieldsOwnerExempt: false,
    allowClientClassCreation: true,
    liveQuery: { classNames: ['Comments', 'News', 'Chat', 'Predictions'] },
    startLiveQueryServer: true,
    middleware: graph,
  });
  await Parse.Config.save({ android_latest_version: env.APP_VERSION || '1.0' });
  if (!(await new Parse.Query('Configurations').first({ useMasterKey: true }))) await require('./seed')();
  await require('./live').start(host, Number(env.SOCKET_PORT || 3001));
  for (const signal of ['SIGTERM', 'SIGINT']) process.on(signal, () => process.exit(0));
  console.log(`backend ready: ${serverURL}, live scores on ${host}:${env.SOCKET_PORT || 3001}`);
})().catch(e => {
  console.error(e);
  process.exit(1);
});

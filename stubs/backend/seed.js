// Seed data of the stand-in backend, written once into an empty database by server.js: what the app's screens
// read first, with field names as in the app's model classes. Users: test@shoot.local and sara@shoot.local, password shoot1234.
const zlib = require('zlib');

// A plain one-colour PNG, for the pictures of news, sources, chat rooms and avatars.
function png(width, height, rgb) {
  const chunk = (type, body) => {
    const head = Buffer.alloc(4), crc = Buffer.alloc(4), typed = Buffer.concat([Buffer.from(type), body]);
    head.writeUInt32BE(body.length);
    crc.writeUInt32BE(zlib.crc32(typed));
    return Buffer.concat([head, typed, crc]);
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(width, 0);
  ihdr.writeUInt32BE(height, 4);
  ihdr[8] = 8; // bit depth
  ihdr[9] = 2; // RGB
  const row = Buffer.from([0, ...Array(width).fill(rgb).flat()]);
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(height).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}

module.exports = async function seed() {
  const opts = { useMasterKey: true };
  const save = (cls, attrs) => new Parse.Object(cls, attrs).save(null, opts);
  const lang = (en, ar) => save('Language', { en, ar });
  const image = async (name, rgb, width = 320, height = 180) => {
    const file = await new Parse.File(`${name}.png`, { base64: png(width, height, rgb).toString('base64') }, 'image/png').save(opts);
    return save('Files', { small: file.url(), medium: file.url(), large: file.url(), type: 'image' });
  };
  const all = id => ({ id, 9: true, 91: true, 10: true, 11: true, 12: true, 13: true, 14: true, 15: true, 151: true, 141: true });
  const user = async attrs => {
    const u = new Parse.User({ username: attrs.email, password: 'shoot1234', ...attrs });
    return u.signUp(null, opts);
  };

  const test = await user({ email: 'test@shoot.local', fullName: 'Test User', pseudoName: 'tester', country: 'Saudi Arabia',
    language: 'العربية', points: 120, avatar: await image('avatar-test', [30, 136, 229], 96, 96),
    favTeams: ['103', '201'], favTeamsDetails: [all('103'), all('201')], favCompetitions: ['8', '100'],
    favCompetitionsDetails: [all('8'), all('100')], favPlayers: ['10310'], favPlayersDetails: [all('10310')],
    followedMatches: ['8109'], followedMatchesDetails: [all('8109')] });
  const sara = await user({ email: 'sara@shoot.local', fullName: 'Sara Ahmed', pseudoName: 'sara', country: 'Egypt',
    language: 'English', points: 80, avatar: await image('avatar-sara', [233, 30, 99], 96, 96) });
  // A device of Sara's, so that pushes to her are recorded.
  await new Parse.Installation({ installationId: 'seed-sara-device', deviceType: 'android', userId: sara.id, pushActivated: true,
    newspushActivated: true, matchpushActivated: true, matchstartpushActivated: true, goalspushActivated: true,
    chatpushActivated: true, predictionpushActivated: true }).save(null, opts);

  await save('Configurations', { popular_teams: ['101', '103', '104', '201', '202'],
    socialLinks: { twitter: 'https://twitter.example/shoot', instagram: 'https://instagram.example/shoot', youtube: 'https://youtube.example/shoot',
      email: 'contact@shoot.example', whatsapp: '+966500000000', facebook: 'https://facebook.example/shoot' },
    aboutTheApp: await lang('<p>Shoot brings football news, live results, predictions and fan chats.</p>',
      '<p>شووت يقدم لك أخبار كرة القدم والنتائج المباشرة والتوقعات ودردشات المشجعين.</p>'),
    privacyPolicy: await lang('<p>We keep your e-mail and profile only to run your account.</p>',
      '<p>نحتفظ ببريدك الإلكتروني وملفك الشخصي لتشغيل حسابك فقط.</p>'),
    termsOfUse: await lang('<p>Be respectful in comments and chats.</p>', '<p>يرجى الاحترام في التعليقات والدردشات.</p>'),
    copyrights: await lang('<p>© Shoot. All rights reserved.</p>', '<p>© شووت. جميع الحقوق محفوظة.</p>'),
    adsActive: false, adType: '' });
  await save('Configuration', { contacts: { email: 'contact@shoot.example' } });

  const football = await save('NewsCategory', { name: await lang('Football', 'كرة القدم') });
  const transfers = await save('NewsCategory', { name: await lang('Transfers', 'انتقالات') });
  const shoot = await save('Source', { name: await lang('Shoot', 'شووت'), image: await image('source-shoot', [0, 150, 136], 96, 96), url: 'https://shoot.example' });
  const daily = await save('Source', { name: await lang('Sports Daily', 'الرياضة اليوم'), image: await image('source-daily', [255, 152, 0], 96, 96), url: 'https://sportsdaily.example' });
  const tag = text => save('Tags', { text });
  const [pl, spl, liverpool, hilal] = [await tag('Premier League'), await tag('Saudi Pro League'), await tag('Liverpool'), await tag('Al Hilal')];

  const news = async (title, body, sourceShoot, category, tags, rgb, video) => {
    const html = body.map(b => `<p>${b}</p>`);
    const attrs = { title: await lang(...title), content: await lang(...body), contentHtml: await lang(...html),
      thumbnails: [await image('news', rgb)], source: sourceShoot ? shoot : daily, sourceShoot, tags, category,
      nbViews: 12, comments: 0, likes: [] };
    if (video) attrs.video = await save('Files', { small: '', medium: '', large: video, type: 'video' });
    return save('News', attrs);
  };
  await news(['Manchester City prepare for Chelsea', 'مانشستر سيتي يستعد لمواجهة تشيلسي'],
    ['City train at full strength before tonight.', 'سيتي يتدرب بكامل نجومه قبل مباراة الليلة.'], false, football, [pl], [100, 181, 246]);
  await news(['Al Nassr beaten in the Riyadh derby', 'النصر يخسر ديربي الرياض'],
    ['Al Hilal won a five-goal derby.', 'الهلال فاز في ديربي من خمسة أهداف.'], false, football, [spl, hilal], [255, 235, 59]);
  const n3 = await news(['Watch: the best goals of the week', 'شاهد: أجمل أهداف الأسبوع'],
    ['The five best goals of the week.', 'أجمل خمسة أهداف في الأسبوع.'], true, football, [pl, spl], [156, 39, 176],
    'https://www.youtube.com/watch?v=shoot-goals-of-the-week');
  const n2 = await news(['Al Hilal close in on a new striker', 'الهلال يقترب من التعاقد مع مهاجم جديد'],
    ['Talks are in their last stage.', 'المفاوضات في مراحلها الأخيرة.'], true, transfers, [spl, hilal], [33, 150, 243]);
  const n1 = await news(['Liverpool host Arsenal in the match of the week', 'ليفربول يستضيف آرسنال في قمة الأسبوع'],
    ['Both sides are level at the top.', 'الفريقان متساويان في الصدارة.'], true, football, [pl, liverpool], [229, 57, 53]);

  const comment = attrs => save('Comments', { type: 'text', url: '', thumbnail: '', duration: '', likes: [], dislikes: [], quotes: [], ...attrs });
  const c1 = await comment({ comment: 'What a fixture!', sender: sara, news: n1 });
  await comment({ comment: 'Liverpool will win it.', sender: test, news: n1, quote: c1 });
  n1.set('comments', 2);
  await n1.save(null, opts);

  await save('ChatCategory', { title: await lang('All', 'الكل'), range: 0 });
  const cat1 = await save('ChatCategory', { title: await lang('Football', 'كرة القدم'), range: 1 });
  const cat2 = await save('ChatCategory', { title: await lang('Fans', 'المشجعين'), range: 2 });
  const chat = async (type, name, subName, rgb, range, isPublic, members, password) => save('Chat', { type,
    name: await lang(...name), subName: await lang(...subName), avatar: await image(`chat-${range}`, rgb, 96, 96), isPublic, range,
    members, applicants: [], blocks: [], ...(password ? { password } : {}) });
  const talk = await chat(cat1, ['Football talk', 'حديث الكرة'], ['Everything about today\'s matches', 'كل شيء عن مباريات اليوم'],
    [76, 175, 80], 1, true, [test, sara]);
  await chat(cat2, ['Liverpool fans', 'مشجعو ليفربول'], ['Password: 1234', 'كلمة المرور: 1234'], [244, 67, 54], 2, true, [sara], '1234');
  await chat(cat2, ['Shoot VIP', 'شووت VIP'], ['Members only', 'للأعضاء فقط'], [121, 85, 72], 3, false, [test, sara]);
  await chat(cat1, ['Hilal supporters', 'جمهور الهلال'], ['Ask to join', 'اطلب الانضمام'], [63, 81, 181], 4, false, [sara]);
  await comment({ comment: 'Hello everyone', sender: sara, chat: talk });
  await comment({ comment: 'Who wins tonight?', sender: test, chat: talk });
  await comment({ comment: 'What a game at Anfield', sender: sara, match_id: '8109' });

  const push = async (type, title, attrs) => save('Push', { type, title: await lang(...title), users: [test], deleted: [], ...attrs });
  await push(0, ['Al Hilal close in on a new striker', 'الهلال يقترب من التعاقد مع مهاجم جديد'], { news: n2 });
  await push(1, ['Watch: the best goals of the week', 'شاهد: أجمل أهداف الأسبوع'], { news: n3 });
  await push(2, ['Full time: Al Hilal 3-2 Al Nassr', 'نهاية المباراة: الهلال 3-2 النصر'], { match_id: '1003', subType: 21 });
  await push(2, ['Goal! Liverpool 1-0 Arsenal', 'هدف! ليفربول 1-0 آرسنال'], { match_id: '8109', subType: 25 });
  await push(3, ['New message in Football talk', 'رسالة جديدة في حديث الكرة'], { chat: talk });

  await save('Predictions', { match_id: '8110', team_a_wins: [sara], team_b_wins: [], draws: [] });
};
module.exports.png = png;

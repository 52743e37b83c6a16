// Stand-in for the sports-data API: the app's 14 Retrofit calls as Parse cloud functions, each answer computed
// from the sample data set in sample/*.json, in the shape of the app's model classes (model/DataModel*.kt).
// Dates are relative: day offsets from the server's start day; today's matches kick off relative to the start time.
const fs = require('fs');
const path = require('path');

const load = name => JSON.parse(fs.readFileSync(path.join(__dirname, 'sample', name + '.json'), 'utf8'));
const areas = load('areas'), competitions = load('competitions'), teamList = load('teams'),
  venueList = load('venues'), referees = load('referees'), trophies = load('trophies');

// Status words and event types: the values of the app's utils.Constants.
const FIXTURE = 'Fixture', PLAYING = 'Playing', PLAYED = 'Played', BREAK = 'Break';
const POSITIONS = { G: ['Goalkeeper', 'حارس مرمى'], D: ['Defender', 'مدافع'], M: ['Midfielder', 'لاعب وسط'],
  A: ['Attacker', 'مهاجم'], C: ['Coach', 'مدرب'] };

const pad = n => String(n).padStart(2, '0');
const ymd = d => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}`;
const now = new Date();
const today = ymd(now);
const tr = (text, ar) => (text && typeof text === 'object' ? (ar && text.ar) || text.en : text || '');
const isAr = params => [].concat(params.lang || 'ar')[0] === 'ar';

const teams = {}, people = {}, venues = {}, comps = {}, seasons = {}, rounds = {};
for (const v of venueList) venues[v.venue_id] = v;
for (const c of competitions) {
  comps[c.competition_id] = c;
  for (const s of c.seasons) {
    seasons[s.season_id] = Object.assign(s, { comp: c, matches: [] });
    for (const r of s.rounds) rounds[r.round_id] = Object.assign(r, { season: s, matches: [] });
  }
}
for (const t of teamList) {
  teams[t.team_id] = t;
  t.squad = t.players.map(([pos, shirt, first, last, nat, dob, height, weight, foot, firstAr, lastAr], i) =>
    (people[t.team_id + pad(i + 1)] = { id: t.team_id + pad(i + 1), team: t, idx: i + 1, pos, shirt, first, last,
      nat, dob, height, weight, foot, firstAr, lastAr }));
  const [first, last, nat, dob] = t.coach;
  t.coachPerson = people[t.team_id + '99'] = { id: t.team_id + '99', team: t, pos: 'C', first, last, nat, dob };
}

// The matches: kick-off dates from the day offsets, status from the date unless the data set names one.
const matches = load('matches').map(m => {
  let kickoff;
  if (m.k !== undefined) {
    kickoff = new Date(now.getTime() + m.k * 60000);
    if (ymd(kickoff) !== today) kickoff = new Date(now.getFullYear(), now.getMonth(), now.getDate(), m.k < 0 ? 0 : 23, m.k < 0 ? 0 : 59);
  } else {
    const [h, mi] = m.t.split(':').map(Number);
    kickoff = new Date(now.getFullYear(), now.getMonth(), now.getDate() + m.d, h, mi);
  }
  const match = { id: m.id, season: seasons[m.s], round: rounds[m.r], group: m.g, playoff: m.p, gameweek: m.gw,
    kickoff, date: ymd(kickoff), a: teams[m.a], b: teams[m.b], venue: venues[m.v || teams[m.a].venue_id],
    status: m.st || (m.d < 0 ? PLAYED : FIXTURE), minute: m.min || 0, events: (m.ev || []).slice(), shootout: m.so, stats: m.x };
  match.season.matches.push(match);
  match.round.matches.push(match);
  return match;
}).sort((x, y) => x.kickoff - y.kickoff);
const matchById = {};
for (const m of matches) matchById[m.id] = m;

const started = m => m.status === PLAYING || m.status === BREAK || m.status === PLAYED;
const teamOf = (m, side) => (side === 'a' ? m.a : m.b);
function score(m) {
  const s = { a: 0, b: 0 };
  for (const [, side, , type] of m.events) {
    if (type === 'goal' || type === 'penalty_goal') s[side]++;
    if (type === 'own_goal') s[side === 'a' ? 'b' : 'a']++;
  }
  return s;
}
function penalties(m) {
  if (!m.shootout) return null;
  const p = { a: 0, b: 0 };
  for (const [side, , scored] of m.shootout) p[side] += scored;
  return p;
}
function winner(m) {
  if (m.status !== PLAYED) return '';
  const s = score(m), p = penalties(m) || { a: 0, b: 0 };
  const d = s.a - s.b || p.a - p.b;
  return d > 0 ? 'team_A' : d < 0 ? 'team_B' : 'draw';
}

// Names of people in the shapes the models use.
function names(p, ar) {
  const first = (ar && p.firstAr) || p.first, last = (ar && p.lastAr) || p.last;
  return { firstname: first, lastname: last, matchname: `${first[0]}. ${last}`, common_name: `${first} ${last}` };
}
function person(p, ar) {
  const n = names(p, ar);
  return { people_id: p.id, ...n, nationality: p.nat, team_id: p.team.team_id, team: tr(p.team.name, ar), membership_id: p.id + p.team.team_id };
}
function event(m, ar, n, type, side, idx, min, related) {
  const p = people[teamOf(m, side).team_id + pad(idx)];
  return { event_id: m.id + pad(n), type, related_event_id: related || '', player_id: p.id, ...person(p, ar),
    game_minute: String(Math.min(min, 90)), game_minute_extra: min > 90 ? String(min - 90) : '',
    position: POSITIONS[p.pos][ar ? 1 : 0], shirtnumber: String(p.shirt), pitch_position_horiz: '', pitch_position_vert: '' };
}
function peopleModel(p, ar) {
  const n = names(p, ar);
  return { position: POSITIONS[p.pos][ar ? 1 : 0], people_id: p.id, first_name: n.firstname, last_name: n.lastname,
    match_name: n.matchname, common_name: n.common_name, nationality: p.nat, team_id: p.team.team_id,
    team: tr(p.team.name, ar), team_short_name: p.team.short, place_of_birth: '', country_of_birth: p.nat,
    weight: p.weight ? String(p.weight) : '', height: p.height ? String(p.height) : '', foot: p.foot || '', gender: 'male',
    player_picture: '', date_of_birth: p.dob };
}

// Events of a match, grouped as MatchModel.events: line-ups, bench, goals, assists, bookings, substitutions, others, shoot-out.
function events(m, ar) {
  const ev = { lineups: [], subs_on_bench: [], goals: [], assists: [], bookings: [], substitutions: [], others: [], penalty_shootout: [] };
  if (!started(m)) return Object.fromEntries(Object.keys(ev).map(k => [k, { event: [] }]));
  let n = 0;
  for (const side of ['a', 'b']) {
    for (let i = 1; i <= 11; i++) ev.lineups.push(event(m, ar, ++n, 'lineup', side, i, 0));
    for (let i = 12; i <= 14; i++) ev.subs_on_bench.push(event(m, ar, ++n, 'sub_on_bench', side, i, 0));
  }
  for (const [min, side, idx, type, extra] of m.events) {
    const e = event(m, ar, ++n, type === 'sub' ? 'substitute_out' : type, side, idx, min);
    if (type === 'sub') {
      ev.substitutions.push(e, event(m, ar, ++n, 'substitute_in', side, extra, min, e.event_id));
    } else if (type === 'yellow_card' || type === 'red_card') {
      ev.bookings.push(e);
    } else if (type === 'penalty_miss') {
      ev.others.push(e);
    } else {
      ev.goals.push(e);
      if (extra) ev.assists.push(event(m, ar, ++n, 'assist', side, extra, min, e.event_id));
    }
  }
  for (const [side, idx, scored] of m.shootout || []) {
    ev.penalty_shootout.push(event(m, ar, ++n, scored ? 'penalty_shootout_goal' : 'penalty_shootout_miss', side, idx, 120));
  }
  if (m.status === PLAYED) {
    const blank = Object.fromEntries(Object.keys(ev.lineups[0]).map(k => [k, '']));
    ev.others.push({ ...blank, event_id: m.id + pad(++n), type: 'finish', game_minute: '90' });
  }
  for (const k of Object.keys(ev)) ev[k] = { event: ev[k] };
  return ev;
}

function teamStats(m) {
  if (!started(m)) return null;
  const stats = {};
  for (const [k, [a, b]] of Object.entries(m.stats || {})) stats[k] = { team_a: String(a), team_b: String(b) };
  for (const card of ['yellow_cards', 'red_cards']) {
    const count = side => m.events.filter(e => e[1] === side && e[3] === card.slice(0, -1)).length;
    stats[card] = { team_a: String(count('a')), team_b: String(count('b')) };
  }
  return stats;
}

// A match in MatchModel form; detailed adds line-ups, events, officials, stats, injuries and suspensions.
function matchModel(m, ar, detailed) {
  const s = score(m), p = penalties(m), c = m.season.comp;
  const out = { match_id: m.id, date: m.date, time: `${pad(m.kickoff.getHours())}:${pad(m.kickoff.getMinutes())}:00`,
    time_utc: `${pad(m.kickoff.getUTCHours())}:${pad(m.kickoff.getUTCMinutes())}:00`, status: m.status,
    gameweek: m.gameweek, winner: winner(m), score_a: started(m) ? String(s.a) : '', score_b: started(m) ? String(s.b) : '',
    score_pen_a: p ? String(p.a) : '', score_pen_b: p ? String(p.b) : '',
    game_minute: m.status === PLAYED ? '90' : m.status === PLAYING || m.status === BREAK ? String(m.minute) : '',
    venue_id: m.venue.venue_id, venue_name: tr(m.venue.name, ar),
    team_a_id: m.a.team_id, team_a_name: tr(m.a.name, ar), team_a_current_name: tr(m.a.name, ar),
    team_b_id: m.b.team_id, team_b_name: tr(m.b.name, ar), team_b_current_name: tr(m.b.name, ar), competition_id: c.competition_id };
  if (!detailed) return out;
  const ev = events(m, ar);
  const ref = i => {
    const r = referees[(Number(m.id) + i) % referees.length];
    return { people_id: r.people_id, ...names({ first: r.first, last: r.last, firstAr: r.ar && r.ar[0], lastAr: r.ar && r.ar[1] }, ar), nationality: r.nat };
  };
  out.referees = { main_referee: ref(0), assistant_n1: ref(1), assistant_n2: ref(2), fourth_official: ref(3) };
  out.coaches = { coach: [m.a, m.b].map(t => person(t.coachPerson, ar)) };
  out.captains = { captain: started(m) ? ['a', 'b'].map((side, i) => event(m, ar, 98 + i, 'captain', side, teamOf(m, side).captain, 0)) : [] };
  out.events = ev;
  out.team_stats = teamStats(m);
  out.injuries = { injury: m.status === FIXTURE ? [m.a, m.b].flatMap(t => t.injuries.map(([idx, type]) =>
    ({ ...peopleModel(people[t.team_id + pad(idx)], ar), injury_type: type }))) : [] };
  out.suspensions = { suspension: m.status === FIXTURE ? [m.a, m.b].flatMap(t => suspended(m, t, ar)) : [] };
  if (m.status === PLAYED) {
    const goals = ev.goals.event.filter(e => e.type !== 'own_goal');
    const side = winner(m) === 'team_B' ? m.b.team_id : m.a.team_id;
    const best = goals.find(e => e.team_id === side) || goals[0] || out.captains.captain[0];
    if (best) out.man_of_the_match = { people: { people_id: best.people_id, firstname: best.firstname, lastname: best.lastname,
      matchname: best.matchname, common_name: best.common_name, nationality: best.nationality, team_id: best.team_id,
      team: best.team, membership_id: best.membership_id } };
  }
  return out;
}

// Players sent off in the team's previous played match of the same season miss this one.
function suspended(m, t, ar) {
  const last = m.season.matches.filter(x => x.status === PLAYED && x.kickoff < m.kickoff && (x.a === t || x.b === t)).pop();
  if (!last) return [];
  const side = last.a === t ? 'a' : 'b';
  return last.events.filter(e => e[1] === side && e[3] === 'red_card').map(e => {
    const p = peopleModel(people[t.team_id + pad(e[2])], ar);
    return { people_id: p.people_id, first_name: p.first_name, last_name: p.last_name, match_name: p.match_name,
      common_name: p.common_name, team_id: t.team_id, team_name: tr(t.name, ar), type: 'red_card' };
  });
}

// Standings computed from the played matches.
function table(ms, ar) {
  const rows = {};
  const row = t => (rows[t.team_id] = rows[t.team_id] || { t, p: 0, w: 0, d: 0, l: 0, f: 0, a: 0 });
  for (const m of ms) {
    const ra = row(m.a), rb = row(m.b);
    if (m.status !== PLAYED) continue;
    const s = score(m);
    for (const [r, f, a] of [[ra, s.a, s.b], [rb, s.b, s.a]]) {
      r.p++; r.f += f; r.a += a;
      if (f > a) r.w++; else if (f === a) r.d++; else r.l++;
    }
  }
  return Object.values(rows).map(r => ({ ...r, pts: 3 * r.w + r.d }))
    .sort((x, y) => y.pts - x.pts || (y.f - y.a) - (x.f - x.a) || y.f - x.f || tr(x.t.name).localeCompare(tr(y.t.name)))
    .map((r, i) => ({ position: String(i + 1), team_id: r.t.team_id, current_team_name: tr(r.t.name, ar), short_name: r.t.short,
      original_team_name: tr(r.t.name, ar), matches_total: String(r.p), matches_won: String(r.w), matches_draw: String(r.d),
      matches_lost: String(r.l), score_for: String(r.f), score_against: String(r.a), score_difference: String(r.f - r.a),
      points: String(r.pts), zone: '', prev_season: '' }));
}

const span = ms => (ms.length ? [ms[0].date, ms[ms.length - 1].date] : ['', '']);
function seasonHead(s) {
  const [start, end] = span(s.matches);
  return { season_id: s.season_id, title: s.title, original_name: s.title,
    start_date: start, end_date: end, last_updated: today, rounds: [] };
}
function compHead(c, s, ar) {
  const area = areas.find(x => x.area_id === c.area_id);
  // The match lists (LeaguesMainAdapter, LeaguePredictionAdapter) show competition_name.
  const head = { competition_id: c.competition_id, name: tr(c.name, ar), competition_name: tr(c.name, ar), format: c.format, area_id: c.area_id,
    area_name: tr(area.name, ar), type: c.type, teamtype: c.type, parent_area_id: area.parent || '' };
  if (s) Object.assign(head, { season_id: s.season_id, season_title: seasonHead(s).title });
  return head;
}

// One round as RoundsModel: its matches sit under match, playoff[] or group[] as the round's kind says.
function roundModel(r, ms, ar, detailed) {
  const [start, end] = span(r.matches);
  const played = r.matches.filter(m => m.date <= today).map(m => m.gameweek).filter(Boolean);
  const out = { round_id: r.round_id, name: tr(r.name, ar), start_date: start, end_date: end, type: r.type,
    current_gameweek: played.length ? played[played.length - 1] : '1', last_updated: today };
  const list = x => x.map(m => matchModel(m, ar, detailed));
  if (r.groups) {
    out.group = r.groups.map(g => ({ group_id: g.group_id, name: tr(g.name, ar), last_updated: today,
      match: list(ms.filter(m => m.group === g.group_id)), total: { table: table(r.matches.filter(m => m.group === g.group_id), ar) } }))
      .filter(g => g.match.length);
  } else if (r.matches.some(m => m.playoff)) {
    out.playoff = [...new Set(ms.map(m => m.playoff))].map(id => {
      const pm = ms.filter(m => m.playoff === id), last = pm[pm.length - 1], w = winner(last), s = score(last);
      return { playoff_id: id, type: 'one_leg', playoff_score_a: started(last) ? String(s.a) : '',
        playoff_score_b: started(last) ? String(s.b) : '', winner_team_id: w === 'team_A' ? last.a.team_id : w === 'team_B' ? last.b.team_id : '',
        match: list(pm) };
    });
  } else {
    out.match = list(ms);
    if (r.type === 'table') out.total = { table: table(r.matches, ar) };
  }
  return out;
}
const dsg = body => ({ datasportsgroup: { version: '1', status: 1, ...body } });
const seasonModel = (s, ar, rs, detailed) => ({ ...seasonHead(s), rounds: rs.map(([r, ms]) => roundModel(r, ms, ar, detailed)) });
const ids = params => [].concat(params.ids || params.id || []).map(String);

// The payload of a live-score event: the match both flat under competition.match and inside season.rounds[0].
function livePayload(m, ar) {
  const c = m.season.comp;
  return { data: dsg({ competition: [{ ...compHead(c, m.season, ar), match: [matchModel(m, ar, true)],
    season: seasonModel(m.season, ar, [[m.round, [m]]], true) }] }) };
}

function teamHead(t, ar) {
  const area = areas.find(x => x.area_id === t.area_id);
  return { team_id: t.team_id, current_team_name: tr(t.name, ar), short_name: t.short, tla_name: t.tla, type: 'club',
    gender: 'male', status: 'active', area_id: t.area_id, area_name: tr(area.name, ar), last_updated: today };
}
const teamMatches = t => matches.filter(m => m.a === t || m.b === t);
const lastMatches = (t, ar) => ({ match: teamMatches(t).filter(m => m.status === PLAYED).reverse().slice(0, 5).map(m => matchModel(m, ar)) });

// Per season statistics of one player, counted from the line-ups and events of the matches.
function seasonStats(p, ar) {
  const bySeason = {};
  for (const m of teamMatches(p.team).filter(started)) {
    const side = m.a === p.team ? 'a' : 'b', mine = m.events.filter(e => e[1] === side);
    const off = mine.find(e => e[3] === 'sub' && e[2] === p.idx) || mine.find(e => e[3] === 'red_card' && e[2] === p.idx);
    const on = mine.find(e => e[3] === 'sub' && e[4] === p.idx);
    const end = m.status === PLAYED ? 90 : m.minute;
    const st = bySeason[m.season.season_id] = bySeason[m.season.season_id] || { s: m.season, apps: 0, sin: 0, sout: 0, bench: 0,
      goals: 0, assists: 0, yellow: 0, red: 0, minutes: 0 };
    if (p.idx <= 11) {
      st.apps++; st.minutes += off ? Math.min(off[0], end) : end;
      if (off && off[3] === 'sub') st.sout++;
    } else if (on) {
      st.apps++; st.sin++; st.minutes += Math.max(end - on[0], 0);
    } else {
      st.bench++;
    }
    for (const [, , idx, type, extra] of mine) {
      if (idx === p.idx && (type === 'goal' || type === 'penalty_goal')) st.goals++;
      if (idx === p.idx && type === 'yellow_card') st.yellow++;
      if (idx === p.idx && type === 'red_card') st.red++;
      if (extra === p.idx && type !== 'sub') st.assists++;
    }
  }
  return Object.values(bySeason).map(st => {
    const c = st.s.comp, title = seasonHead(st.s).title;
    return { season_id: st.s.season_id, title, competition_name: tr(c.name, ar), original_name: title, comp_area_id: c.area_id,
      comp_format: c.format, appearances: String(st.apps), substitutes_in: String(st.sin), substitutes_out: String(st.sout),
      subs_on_bench: String(st.bench), goals: String(st.goals), assists: String(st.assists), yellow_cards: String(st.yellow),
      yellow_red_cards: '0', red_cards: String(st.red), minutes_played: String(st.minutes), shirtnumber: String(p.shirt), last_updated: today };
  });
}

function areaModel(a, ar) {
  return { area_id: a.area_id, name: tr(a.name, ar), country_code: a.code, parent_area_id: a.parent || '', active: a.active !== false,
    childs: areas.filter(x => x.parent === a.area_id).map(x => areaModel(x, ar)),
    competition: competitions.filter(c => c.area_id === a.area_id).map(c => ({ ...compHead(c, null, ar), season: seasonHead(c.seasons[0]) })) };
}
function venueModel(v, ar) {
  return { venue_id: v.venue_id, name: tr(v.name, ar), city: tr(v.city, ar), area: tr(areas.find(x => x.area_id === v.area_id).name, ar),
    last_updated: today, adress: v.address, adress_zip: v.zip, opened: v.opened, status: 'active', nicknames: v.nick,
    geo_latitude: v.lat, geo_longtitude: v.lng, capacity: v.capacity, surface: v.surface };
}

// The 14 calls. params is the map the app's caller builds; lang is "ar" or "en" (a string or a one-element list).
const api = {
  matchesbyday(params, ar) {
    const day = String(params.day || today).split('-').map((x, i) => (i ? pad(Number(x)) : x)).join('-');
    const ms = matches.filter(m => m.date === day);
    return dsg({ competition: competitions.filter(c => ms.some(m => m.season.comp === c)).map(c => {
      const cm = ms.filter(m => m.season.comp === c);
      return { ...compHead(c, cm[0].season, ar), round_id: cm[0].round.round_id, match: cm.map(m => matchModel(m, ar)) };
    }) });
  },
  getmatchs(params, ar) {
    const detailed = String(params.detailed) === 'true';
    if (params.type === 'match') {
      const m = matchById[params.id];
      if (!m) return dsg({ competition: [] });
      return dsg({ competition: [{ ...compHead(m.season.comp, m.season, ar), season: seasonModel(m.season, ar, [[m.round, [m]]], true) }] });
    }
    if (params.type === 'round') {
      const r = rounds[params.id];
      if (!r) return dsg({ competition: [] });
      return dsg({ competition: [{ ...compHead(r.season.comp, r.season, ar), season: seasonModel(r.season, ar, [[r, r.matches]], detailed) }] });
    }
    const s = seasons[params.id];
    if (!s) return dsg({ competition: [] });
    return dsg({ competition: [{ ...compHead(s.comp, s, ar), season: seasonModel(s, ar, s.rounds.map(r => [r, r.matches]), detailed) }] });
  },
  gettable(params, ar) {
    const s = seasons[params.id];
    if (!s) return dsg({ competition: [] });
    const rs = s.rounds.filter(r => r.type === 'table').map(r => {
      const out = roundModel(r, r.matches, ar, false);
      delete out.match;
      return out;
    });
    return dsg({ competition: [{ ...compHead(s.comp, s, ar), season: { ...seasonHead(s), rounds: rs } }] });
  },
  getseasonsbycompitition(params, ar) {
    const c = comps[params.comp_id];
    if (!c) return dsg({ competition: [] });
    return dsg({ competition: [{ ...compHead(c, null, ar), season: c.seasons.map(seasonHead) }] });
  },
  getPeople(params, ar) {
    const s = seasons[params.id];
    if (!s) return dsg({ competition: [] });
    const goals = {};
    for (const m of s.matches) {
      for (const [, side, idx, type] of m.events) {
        if (type === 'goal' || type === 'penalty_goal') {
          const id = teamOf(m, side).team_id + pad(idx);
          goals[id] = (goals[id] || 0) + 1;
        }
      }
    }
    const scorers = Object.entries(goals).sort((x, y) => y[1] - x[1] || x[0].localeCompare(y[0]))
      .map(([id, n]) => ({ ...peopleModel(people[id], ar), count: String(n) }));
    return dsg({ competition: [{ ...compHead(s.comp, s, ar), season: { ...seasonHead(s), goalscorers: { people: scorers } } }] });
  },
  getcompetitions(params, ar) {
    if (params.area_id !== undefined) {
      const a = areas.find(x => x.area_id === String(params.area_id));
      return dsg({ area: a ? areaModel(a, ar) : null });
    }
    return dsg({ competition: competitions.map(c => ({ ...compHead(c, c.seasons[0], ar), season: seasonHead(c.seasons[0]) })) });
  },
  getareas(params, ar) {
    return dsg({ area: areaModel(areas.find(x => x.parent === null), ar) });
  },
  getteam(params, ar) {
    return dsg({ team: ids(params).filter(id => teams[id]).map(id => {
      const t = teams[id], v = venues[t.venue_id];
      return { ...teamHead(t, ar), team_extra: { adress: t.address, adress_zip: t.zip, adress_city: t.city, tel: t.tel, fax: '',
        website: t.website, email: t.email, official_name: t.official, founded: t.founded, club_colors: t.colors, team_logo: '',
        nicknames: '', primary_venue_id: v.venue_id, primary_venue_name: tr(v.name, ar) },
        last_matches: lastMatches(t, ar),
        next_matches: { match: teamMatches(t).filter(m => m.status !== PLAYED).slice(0, 5).map(m => matchModel(m, ar)) } };
    }) });
  },
  getsquad(params, ar) {
    return dsg({ team: ids(params).filter(id => teams[id]).map(id => ({ ...teamHead(teams[id], ar),
      people: teams[id].squad.map(p => peopleModel(p, ar)) })) });
  },
  getplayer(params, ar) {
    return dsg({ people: ids(params).filter(id => people[id]).map(id => {
      const p = people[id], t = p.team, coach = p.pos === 'C';
      return { ...peopleModel(p, ar), membership: [{ membership_id: p.id + t.team_id, team_id: t.team_id, team_name: tr(t.name, ar),
        team_area: tr(areas.find(x => x.area_id === t.area_id).name, ar), type: coach ? 'coach' : 'player', start_date: '', end_date: '',
        role: POSITIONS[p.pos][ar ? 1 : 0], active: 'yes', last_updated: today, season_statistic: coach ? [] : seasonStats(p, ar) }],
        last_matches: lastMatches(t, ar) };
    }) });
  },
  getvenue(params, ar) {
    const v = venues[params.id];
    return dsg({ venue: v ? [venueModel(v, ar)] : [] });
  },
  getseasonvenues(params, ar) {
    const s = seasons[params.id];
    return dsg({ venue: s ? [...new Set(s.matches.map(m => m.venue))].map(v => venueModel(v, ar)) : [] });
  },
  getmatchuphistory(params, ar) {
    const m = matchById[params.id];
    if (!m) return dsg({});
    const both = matches.filter(x => (x.a === m.a && x.b === m.b) || (x.a === m.b && x.b === m.a));
    const info = (t, where) => {
      const ms = both.filter(x => x.status === PLAYED && (where === 'home' ? x.a === t : where === 'away' ? x.b === t : true));
      const r = { matches: 0, wins: 0, draws: 0, losses: 0, goals_for: 0, goals_against: 0 };
      for (const x of ms) {
        const s = score(x), f = x.a === t ? s.a : s.b, a = x.a === t ? s.b : s.a;
        r.matches++; r.goals_for += f; r.goals_against += a;
        if (f > a) r.wins++; else if (f === a) r.draws++; else r.losses++;
      }
      return Object.fromEntries(Object.entries(r).map(([k, v]) => [k, String(v)]));
    };
    const h2h = {};
    for (const [n, t] of [[1, m.a], [2, m.b]]) {
      Object.assign(h2h, { [`team_${n}_id`]: t.team_id, [`team_${n}_name`]: tr(t.name, ar),
        [`team_${n}_area`]: tr(areas.find(x => x.area_id === t.area_id).name, ar) });
      for (const w of ['home', 'away', 'total']) h2h[`team_${n}_${w}`] = info(t, w);
    }
    const hist = both.slice().reverse().map(x => matchModel(x, ar));
    // PredictionsDetailsActivity reads the same matches as data.matches, with match_date and utc_time.
    return { ...dsg({ head2head: h2h, head2head_matches: { match: hist } }),
      data: { matches: hist.map(x => ({ ...x, match_date: x.date, utc_time: x.time_utc })) } };
  },
  gettrophies(params, ar) {
    return dsg({ competition: trophies.filter(x => x.team_id === String(params.id)).map(x => {
      const c = comps[x.competition_id];
      return { ...compHead(c, null, ar), title: tr(c.name, ar), winner: { wins: String(x.seasons.length), season: x.seasons.map(title =>
        ({ season_id: `${c.competition_id}-${title.replace('/', '')}`, title, original_name: title, start_date: '', end_date: '',
          last_updated: today, rounds: [] })) } };
    }) });
  },
};

// The live-score command: a goal for side "a" or "b", a new status and/or a new minute for one match.
function liveUpdate({ match_id, goal, status, minute }) {
  const m = matchById[match_id];
  if (!m) throw new Error(`no match ${match_id}`);
  if (status) m.status = status;
  if (minute !== undefined) m.minute = Number(minute);
  if (goal === 'a' || goal === 'b') {
    if (m.status === FIXTURE || m.status === BREAK) m.status = PLAYING;
    const scored = m.events.filter(e => e[1] === goal && e[3] === 'goal').length;
    m.events.push([m.minute || 1, goal, scored % 2 ? 11 : 10, 'goal']);
  }
  return m;
}

module.exports = {
  define(Parse) {
    for (const [name, fn] of Object.entries(api)) Parse.Cloud.define(name, req => fn(req.params, isAr(req.params)));
  },
  liveUpdate,
  livePayload,
  matchModel,
};

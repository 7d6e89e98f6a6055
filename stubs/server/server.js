/*
 * Stand-in for the WaveChat backend, which can't be had: the REST API the app calls, its socket.io chat
 * and the file storage that the app's S3 stand-in uploads to. Everything is kept in memory.
 * Email and push are outside services: the OTP a real server would mail and each push it would send are
 * printed on the output (pushes are also kept, see GET /_pushes), and nothing is delivered.
 * Start: PORT=3000 node server.js
 */
'use strict';
const http = require('http');
const crypto = require('crypto');
const express = require('express');
const socketio = require('socket.io');

const app = express();
const server = http.createServer(app);
// Idle keep-alive connections are left for the client to close: a server-side timeout races the client's
// reuse of a pooled connection, and a PUT then fails with an early end of file.
server.keepAliveTimeout = 0;
const io = socketio(server);

// ---------------------------------------------------------------- storage
const db = {
  users: [], friendRequests: [], friendships: [], blocks: [], rooms: [], messages: [], groupRequests: [],
  stories: [], waves: [], articles: [], files: {}, pushes: [],
};
const sockets = {}; // userId -> Set of sockets
const DAY = 24 * 60 * 60 * 1000;
const id = () => crypto.randomBytes(12).toString('hex');
let clockOffset = 0; // moved by POST /_clock, so that tests can let time pass (e.g. a day-old friendship)
const now = () => Date.now() + clockOffset;

function hash(password, salt) {
  return crypto.scryptSync(String(password), salt, 32).toString('hex');
}
function userById(userId) { return db.users.find(u => u._id === userId); }
function userByToken(token) { return token ? db.users.find(u => u.tokens.includes(token)) : undefined; }
function areFriends(a, b) { return db.friendships.some(f => (f.a === a && f.b === b) || (f.a === b && f.b === a)); }
function friendship(a, b) { return db.friendships.find(f => (f.a === a && f.b === b) || (f.a === b && f.b === a)); }
function friendsOf(userId) { return db.friendships.filter(f => f.a === userId || f.b === userId).map(f => (f.a === userId ? f.b : f.a)); }
function blockBetween(a, b) { return db.blocks.find(x => (x.by === a && x.user === b) || (x.by === b && x.user === a)); }
function pendingRequest(from, to) { return db.friendRequests.find(r => r.from === from && r.to === to && r.status === 'pending'); }
function avgReview(user) {
  if (!user.reviews.length) return 0;
  return Math.round(user.reviews.reduce((s, r) => s + r.points, 0) / user.reviews.length);
}
function bool(v) { return v === true || v === 'true' || v === 1 || v === '1'; }
function arrayOf(v) {
  if (Array.isArray(v)) return v;
  if (typeof v === 'string' && v.trim()) { try { const a = JSON.parse(v); return Array.isArray(a) ? a : []; } catch (e) { return []; } }
  return [];
}
function toIsoDate(text) {
  if (!text) return '';
  let m = /^(\d{1,2})[-/](\d{1,2})[-/](\d{4})$/.exec(String(text).trim()); // MM-dd-yyyy or M/d/yyyy
  if (m) return `${m[3]}-${m[1].padStart(2, '0')}-${m[2].padStart(2, '0')}`;
  m = /^(\d{4})-(\d{2})-(\d{2})/.exec(String(text));
  return m ? m[0] : '';
}
function ageOf(user) {
  if (!user.birthday) return null;
  const b = new Date(user.birthday), n = new Date();
  let age = n.getFullYear() - b.getFullYear();
  if (n.getMonth() < b.getMonth() || (n.getMonth() === b.getMonth() && n.getDate() < b.getDate())) age--;
  return age;
}
function distanceKm(a, b) {
  const rad = x => (x * Math.PI) / 180;
  const dLat = rad(b.latitude - a.latitude), dLon = rad(b.longitude - a.longitude);
  const h = Math.sin(dLat / 2) ** 2 + Math.cos(rad(a.latitude)) * Math.cos(rad(b.latitude)) * Math.sin(dLon / 2) ** 2;
  return 12742 * Math.asin(Math.sqrt(h));
}
function userinfo(user) {
  return { _id: user._id, username: user.username, fullName: user.fullName, image: user.image, description: user.description, avgReview: avgReview(user) };
}
function push(userId, data, body) {
  const user = userById(userId);
  if (!user) return;
  const entry = { to: userId, deviceToken: user.deviceToken, data, notification: { body }, time: now() };
  db.pushes.push(entry);
  console.log('push (not delivered):', JSON.stringify(entry));
}
function otp() { return String(1000 + crypto.randomInt(9000)); }
function mailOtp(user) {
  user.otp = otp();
  console.log(`mail to ${user.email}: your WaveChat code is ${user.otp}`);
}
function session(user) {
  const token = crypto.randomBytes(24).toString('hex');
  user.tokens.push(token);
  return { accessToken: token, username: user.username, phoneNumber: user.phoneNumber, image: user.image, userId: user._id, avgReview: avgReview(user) };
}

// ---------------------------------------------------------------- http plumbing
app.use((req, res, next) => { // files uploaded by the app's S3 stand-in: PUT/GET /<bucket>/<key>
  const m = /^\/([^/]+)\/([^/]+)$/.exec(req.path);
  if (m && req.method === 'PUT') {
    const chunks = [];
    req.on('data', c => chunks.push(c));
    req.on('end', () => { db.files[m[1] + '/' + m[2]] = Buffer.concat(chunks); res.json({ error: false }); });
    return;
  }
  if (m && req.method === 'GET' && db.files[m[1] + '/' + m[2]]) {
    const ext = m[2].split('.').pop().toLowerCase();
    const types = { jpg: 'image/jpeg', jpeg: 'image/jpeg', png: 'image/png', mp4: 'video/mp4', '3gp': 'audio/3gpp', wav: 'audio/wav' };
    res.type(types[ext] || 'application/octet-stream').send(db.files[m[1] + '/' + m[2]]);
    return;
  }
  next();
});
app.use(express.json({ limit: '5mb' }));
app.use(express.urlencoded({ extended: true }));

const routes = [];
function open(method, path, fn) { routes.push(path); app[method]('/' + path, (req, res) => fn(req.body || {}, res, req)); }
function auth(method, path, fn) {
  routes.push(path);
  app[method]('/' + path, (req, res) => {
    const user = userByToken(req.get('accessToken'));
    if (!user) return res.status(401).json({ error: true, message: 'Session expired, please sign in again' });
    fn(user, req.body || {}, res, req);
  });
}
const ok = (res, extra) => res.json(Object.assign({ error: false }, extra));
const fail = (res, message, extra) => res.json(Object.assign({ error: true, message, error_message: message, errorMessage: message }, extra));

// ---------------------------------------------------------------- accounts
open('post', 'register', (b, res) => {
  const email = String(b.email || '').trim().toLowerCase();
  if (!email || !b.password || !b.username) return fail(res, 'Email, user name and password are required');
  if (db.users.some(u => u.email === email)) return fail(res, 'This email is already registered');
  if (db.users.some(u => u.username === b.username)) return fail(res, 'Username already taken.');
  const salt = crypto.randomBytes(8).toString('hex');
  const user = {
    _id: id(), email, username: b.username, fullName: b.fullName || '', phoneNumber: b.phoneNumber || '', salt,
    password: hash(b.password, salt), verified: false, tokens: [], image: '', coverPicture: '', birthday: '', work: '', city: '',
    description: '', isOnline: true, reviews: [], moments: [], deviceToken: '', latitude: null, longitude: null,
    onlinePreferences: { eighteenToTwentyFive: true, twentyFiveToFifty: true, fiftyToSixtyFive: true, sixtyFiveToEighty: true, eightyToHundred: true },
    notificationPreferences: { userNotification: true, groupNotification: true, wavesNotification: true }, createdAt: now(),
  };
  db.users.push(user);
  mailOtp(user);
  ok(res, { message: 'Account created. We sent a code to your email', userId: user._id });
});
open('post', 'login', (b, res) => {
  const user = db.users.find(u => u.email === String(b.email || '').trim().toLowerCase());
  if (!user || user.password !== hash(b.password, user.salt)) return fail(res, 'Invalid email or password');
  if (!user.verified) {
    mailOtp(user);
    return ok(res, { message: 'Please verify your email with the code we sent', isVerified: false });
  }
  ok(res, Object.assign({ message: 'Signed in', isVerified: true }, session(user)));
});
open('post', 'otpVerify', (b, res) => {
  const user = db.users.find(u => u.email === String(b.email || '').trim().toLowerCase());
  if (!user || !user.otp || String(b.otp) !== user.otp) return fail(res, 'Invalid OTP');
  user.verified = true;
  user.otp = null;
  ok(res, Object.assign({ message: 'Email verified' }, session(user)));
});
open('post', 'resendOtp', (b, res) => {
  const user = db.users.find(u => u.email === String(b.email || '').trim().toLowerCase());
  if (!user) return fail(res, 'No account with this email');
  mailOtp(user);
  ok(res, { message: 'A new code was sent to your email' });
});
open('post', 'verifyEmail', (b, res) => ok(res, { isRegistered: db.users.some(u => u.email === String(b.email || '').trim().toLowerCase()) }));
open('post', 'forgotPassword', (b, res) => {
  const user = db.users.find(u => u.email === String(b.email || '').trim().toLowerCase());
  if (!user) return fail(res, 'No account with this email');
  mailOtp(user);
  ok(res, { message: 'A code was sent to your email' });
});
open('post', 'resetPassword', (b, res) => {
  const user = db.users.find(u => u.email === String(b.email || '').trim().toLowerCase());
  if (!user || !user.otp || String(b.otp) !== user.otp) return fail(res, 'Invalid OTP');
  if (String(b.password || '').length < 6) return fail(res, 'The password is too short');
  user.password = hash(b.password, user.salt);
  user.otp = null;
  user.tokens = [];
  ok(res, { message: 'Password changed, please sign in' });
});
for (const page of ['termsofuse', 'privacyPolicy', 'faq']) {
  const titles = { termsofuse: 'Terms of use', privacyPolicy: 'Privacy policy', faq: 'FAQ' };
  app.get('/' + page, (req, res) => res.type('html').send(`<html><body><h1>${titles[page]}</h1><p>WaveChat ${titles[page].toLowerCase()}.</p></body></html>`));
}

// ---------------------------------------------------------------- profile
function requestsFor(user) {
  const friendRequest = db.friendRequests.filter(r => r.to === user._id && r.status === 'pending' && !r.isFromWave);
  const waveRequest = db.friendRequests.filter(r => r.to === user._id && r.status === 'pending' && r.isFromWave);
  const groupRequest = db.groupRequests.filter(r => r.userId === user._id && r.status === 'pending');
  return { friendRequest, waveRequest, groupRequest };
}
auth('get', 'profile/viewProfile', (user, b, res) => {
  const details = Object.assign({
    email: user.email, username: user.username, fullName: user.fullName, phoneNumber: user.phoneNumber, birthday: user.birthday,
    work: user.work, city: user.city, description: user.description, image: user.image, coverPicture: user.coverPicture,
    heartsCount: String(db.waves.filter(w => w.userId === user._id).reduce((s, w) => s + w.likes.length, 0)),
    isOnline: user.isOnline, avgReview: avgReview(user), moments: user.moments,
    friends: friendsOf(user._id).map(f => ({ userId: f, acceptedAt: String(friendship(user._id, f).acceptedAt) })),
  }, user.onlinePreferences, user.notificationPreferences);
  ok(res, Object.assign({ profileDetails: details }, requestsFor(user)));
});
auth('post', 'profile/viewOtherProfile', (user, b, res) => {
  const other = userById(b.userId);
  // the app shows "User not found" itself, so this answer is no error
  if (!other || db.blocks.some(x => x.by === other._id && x.user === user._id)) return ok(res, { message: 'User not found' });
  const sent = pendingRequest(user._id, other._id);
  const block = db.blocks.find(x => x.by === user._id && x.user === other._id);
  ok(res, {
    message: 'Profile', profileDetails: {
      _id: other._id, username: other.username, fullName: other.fullName, birthday: other.birthday, work: other.work, city: other.city,
      description: other.description, image: other.image, coverPicture: other.coverPicture, avgReview: avgReview(other),
      isFriend: areFriends(user._id, other._id), isReuestSentByYou: !!sent, requestId: sent ? sent._id : '',
      isblocked: !!block, blockRequestId: block ? block._id : '', moments: other.moments,
    },
  });
});
auth('post', 'profile/editProfile', (user, b, res) => {
  if (b.username && db.users.some(u => u.username === b.username && u !== user)) return fail(res, 'Username already taken.');
  for (const k of ['username', 'fullName', 'phoneNumber', 'work', 'city', 'description', 'image']) if (b[k] !== undefined) user[k] = b[k];
  if (b.birthday !== undefined) user.birthday = toIsoDate(b.birthday);
  ok(res, { message: 'Profile updated' });
});
auth('post', 'profile/changePassword', (user, b, res) => {
  if (user.password !== hash(b.oldpassword, user.salt)) return fail(res, 'The old password is wrong');
  if (String(b.newpassword || '').length < 6) return fail(res, 'The new password is too short');
  user.password = hash(b.newpassword, user.salt);
  ok(res, { message: 'Password changed' });
});
auth('get', 'profile/logout', (user, b, res, req) => {
  user.tokens = user.tokens.filter(t => t !== req.get('accessToken'));
  ok(res, { message: 'Signed out' });
});
auth('post', 'profile/updateLocation', (user, b, res) => {
  const lat = parseFloat(b.latitude), lon = parseFloat(b.longitude);
  if (!isNaN(lat) && !isNaN(lon)) { user.latitude = lat; user.longitude = lon; }
  ok(res, { message: 'Location updated' });
});
auth('post', 'profile/deviceTokenUpdate', (user, b, res) => { user.deviceToken = b.deviceToken || ''; ok(res, { message: 'Device token updated' }); });
auth('post', 'profile/updateOnlineStatus', (user, b, res) => { user.isOnline = bool(b.isOnline); ok(res, { message: 'Online status updated' }); });
auth('get', 'profile/getOnlineUsersFromNearBy', (user, b, res) => {
  const bands = [[18, 25, 'eighteenToTwentyFive'], [25, 50, 'twentyFiveToFifty'], [50, 65, 'fiftyToSixtyFive'], [65, 80, 'sixtyFiveToEighty'], [80, 100, 'eightyToHundred']];
  const wanted = u => {
    const age = ageOf(u);
    return age === null || bands.some(([lo, hi, k]) => user.onlinePreferences[k] && age >= lo && age <= hi);
  };
  const near = user.latitude === null ? [] : db.users.filter(u => u !== user && u.isOnline && u.latitude !== null && !blockBetween(user._id, u._id)
    && distanceKm(user, u) <= 50 && wanted(u));
  ok(res, { nearByUsers: near.map(userinfo) });
});
auth('get', 'profile/viewOnlinePreference', (user, b, res) => ok(res, { onlinePreferences: user.onlinePreferences }));
auth('post', 'profile/updateOnlinePreference', (user, b, res) => {
  for (const k of Object.keys(user.onlinePreferences)) if (b[k] !== undefined) user.onlinePreferences[k] = bool(b[k]);
  ok(res, { message: 'Online preference updated' });
});
auth('get', 'profile/viewNotificationPreferences', (user, b, res) => ok(res, { notificationPreferences: user.notificationPreferences }));
auth('post', 'profile/updateNotificationPreferences', (user, b, res) => {
  for (const k of Object.keys(user.notificationPreferences)) if (b[k] !== undefined) user.notificationPreferences[k] = bool(b[k]);
  ok(res, { message: 'Notification preference updated' });
});
auth('post', 'profile/addMoments', (user, b, res) => {
  if (user.moments.length >= 5) return fail(res, 'You can keep five moments');
  user.moments.push({ momentId: id(), url: b.url, type: b.type, thumb: b.thumb || b.url });
  ok(res, { message: 'Moment added' });
});
auth('post', 'profile/editMoments', (user, b, res) => {
  const moment = user.moments.find(m => m.momentId === b.momentId);
  if (!moment) return fail(res, 'Moment not found');
  for (const k of ['url', 'type', 'thumb']) if (b[k]) moment[k] = b[k];
  ok(res, { message: 'Moment updated', errorMessage: 'Moment updated' });
});
auth('post', 'profile/removeMoments', (user, b, res) => {
  const before = user.moments.length;
  user.moments = user.moments.filter(m => m.momentId !== b.momentId);
  if (before === user.moments.length) return fail(res, 'Moment not found');
  ok(res, { message: 'Moment removed', errorMessage: 'Moment removed' });
});
auth('post', 'profile/editCoverPicture', (user, b, res) => { user.coverPicture = b.coverPicture || ''; ok(res, { message: 'Cover picture updated' }); });

// ---------------------------------------------------------------- friendship
function requestItem(r) {
  const from = userById(r.from);
  const item = { _id: r._id, userinfo: { _id: from._id, username: from.username, fullName: from.fullName, image: from.image } };
  if (r.isFromWave) { const w = db.waves.find(x => x._id === r.waveId); item.waveInfo = { _id: r.waveId, title: w ? w.title : '' }; }
  return item;
}
auth('get', 'friendship/getPendingRequests', (user, b, res) => ok(res, { friendRequests: requestsFor(user).friendRequest.map(requestItem) }));
auth('get', 'friendship/getPendingWaveRequests', (user, b, res) => ok(res, { waveRequests: requestsFor(user).waveRequest.map(requestItem) }));
auth('get', 'friendship/getPendingGroupRequests', (user, b, res) => ok(res, {
  groupRequests: requestsFor(user).groupRequest.map(r => {
    const room = db.rooms.find(x => x._id === r.groupId), by = userById(r.invitedBy);
    return { _id: r._id, userinfo: { _id: by._id, username: by.username, fullName: by.fullName, image: by.image }, groupDetails: { _id: room._id, groupTitle: room.groupTitle, groupPicture: room.groupPicture } };
  }),
}));
auth('get', 'friendship/getMyFriendsList', (user, b, res) => ok(res, {
  friends: friendsOf(user._id).map(userById).map(f => {
    const room = singleRoom(user._id, f._id);
    return { userinfo: userinfo(f), chatRoomInfo: { _id: room ? room._id : '', participants: room ? room.participants.map(p => ({ participantId: p.participantId, didReview: reviewed(user, p.participantId) })) : [] } };
  }),
}));
auth('post', 'friendship/sendFriendRequest', (user, b, res) => {
  const other = userById(b.userId);
  if (!other || other === user) return fail(res, 'User not found');
  if (blockBetween(user._id, other._id)) return fail(res, 'You cannot send a request to this user');
  if (areFriends(user._id, other._id)) return fail(res, 'You are already friends');
  if (pendingRequest(user._id, other._id)) return fail(res, 'Request is already sent');
  const back = pendingRequest(other._id, user._id);
  if (back) { acceptRequest(back); return ok(res, { message: 'You are now friends' }); }
  const r = { _id: id(), from: user._id, to: other._id, isFromWave: bool(b.isFromWave), waveId: b.waveId || '', status: 'pending', createdAt: now() };
  db.friendRequests.push(r);
  push(other._id, { notify_type: 'friendRequest', title: user.username, content: 'sent you a request', isFromWave: String(r.isFromWave) }, `${user.username} sent you a request`);
  ok(res, { message: 'Request has been sent successfully', requestId: r._id });
});
auth('post', 'friendship/unSendFriendRequest', (user, b, res) => {
  const r = db.friendRequests.find(x => x._id === b.requestId && x.from === user._id && x.status === 'pending');
  if (!r) return fail(res, 'Request not found');
  r.status = 'cancelled';
  ok(res, { message: 'Request cancelled' });
});
function acceptRequest(r) {
  r.status = 'accepted';
  if (!areFriends(r.from, r.to)) db.friendships.push({ a: r.from, b: r.to, acceptedAt: now() });
  push(r.from, { notify_type: 'friendList', title: userById(r.to).username, content: 'accepted your request' }, `${userById(r.to).username} accepted your request`);
}
auth('post', 'friendship/acceptFriendRequest', (user, b, res) => {
  const r = db.friendRequests.find(x => x._id === b.requestId && x.to === user._id && x.status === 'pending');
  if (!r) return fail(res, 'Request not found');
  acceptRequest(r);
  ok(res, { message: 'You are now friends' });
});
auth('post', 'friendship/rejectFriendRequest', (user, b, res) => {
  const r = db.friendRequests.find(x => x._id === b.requestId && x.to === user._id && x.status === 'pending');
  if (!r) return fail(res, 'Request not found');
  r.status = 'rejected';
  ok(res, { message: 'Request rejected' });
});
auth('post', 'friendship/unfriendUser', (user, b, res) => {
  const f = friendship(user._id, b.userId);
  if (!f) return fail(res, 'You are not friends');
  db.friendships.splice(db.friendships.indexOf(f), 1);
  ok(res, { message: 'Unfriended' });
});
auth('post', 'friendship/blockUser', (user, b, res) => {
  const other = userById(b.userId);
  if (!other) return fail(res, 'User not found');
  if (!db.blocks.some(x => x.by === user._id && x.user === other._id)) db.blocks.push({ _id: id(), by: user._id, user: other._id, createdAt: now() });
  const f = friendship(user._id, other._id);
  if (f) db.friendships.splice(db.friendships.indexOf(f), 1);
  db.friendRequests.filter(r => r.status === 'pending' && ((r.from === user._id && r.to === other._id) || (r.from === other._id && r.to === user._id))).forEach(r => { r.status = 'cancelled'; });
  ok(res, { message: 'User blocked' });
});
auth('post', 'friendship/unblockUser', (user, b, res) => {
  const x = db.blocks.find(k => k._id === b.requestId && k.by === user._id);
  if (!x) return fail(res, 'Block not found');
  db.blocks.splice(db.blocks.indexOf(x), 1);
  ok(res, { message: 'User unblocked' });
});
auth('get', 'friendship/listBlockedUsers', (user, b, res) => ok(res, {
  blockedUsers: db.blocks.filter(x => x.by === user._id).map(x => ({ _id: x._id, userinfo: userinfo(userById(x.user)) })),
}));
auth('post', 'friendship/syncContacts', (user, b, res) => {
  const contacts = arrayOf(b.contacts);
  const last10 = n => String(n || '').replace(/\D/g, '').slice(-10);
  ok(res, {
    contacts: contacts.map(c => {
      const other = db.users.find(u => u !== user && u.phoneNumber && last10(u.phoneNumber) === last10(c.phoneNumber));
      if (!other) return { contactName: c.contactName, phoneNumber: c.phoneNumber };
      const sent = pendingRequest(user._id, other._id), block = db.blocks.find(x => x.by === user._id && x.user === other._id);
      return {
        userId: other._id, username: other.username, image: other.image, contactName: c.contactName, isFriend: areFriends(user._id, other._id),
        isBlockedByYou: !!block, blockedRequestId: block ? block._id : '', isReuestSentByYou: !!sent, requestId: sent ? sent._id : '',
      };
    }),
  });
});

// ---------------------------------------------------------------- chat rooms and messages
function singleRoom(a, b) { return db.rooms.find(r => r.chatroomType === 'single' && r.participants.some(p => p.participantId === a) && r.participants.some(p => p.participantId === b)); }
// per reader: whether the reader has rated this participant
function reviewed(reader, participantId) { return userById(participantId).reviews.some(r => r.from === reader._id); }
function member(room, userId) { return room.participants.find(p => p.participantId === userId); }
function newRoom(type, ids, extra) {
  const room = Object.assign({
    _id: id(), chatroomType: type, lastMessage: '', time: now(), createdAt: now(),
    participants: ids.map(p => ({ participantId: p, unreadCount: 0, isAdmin: 0, hidden: false, clearedAt: 0 })),
  }, extra);
  db.rooms.push(room);
  return room;
}
function storeMessage(room, from, m) {
  const msg = {
    msgId: m.msgId || id(), chatroomId: room._id, from, content: m.content || '', contentType: m.contentType || 'text', time: now(),
    statusUrl: m.statusUrl || '', statusDescription: m.statusDescription || '', statusType: m.statusType || '', thumb: m.thumb || '',
    duration: m.duration || '', storyCreatedAt: m.storyCreatedAt || '', deletedFor: [],
  };
  db.messages.push(msg);
  room.lastMessage = msg.contentType === 'text' || msg.contentType === 'statusreply' ? msg.content : msg.contentType;
  room.time = msg.time;
  for (const p of room.participants) {
    p.hidden = false;
    if (p.participantId !== from) p.unreadCount++;
  }
  return msg;
}
auth('get', 'getchatList', (user, b, res) => {
  const rooms = db.rooms.filter(r => { const p = member(r, user._id); return p && !p.hidden && (r.chatroomType === 'group' || db.messages.some(m => m.chatroomId === r._id)); });
  rooms.sort((x, y) => y.time - x.time);
  ok(res, {
    userId: user._id,
    chatList: rooms.map(r => {
      const other = r.chatroomType === 'single' ? r.participants.find(p => p.participantId !== user._id) : null;
      return {
        _id: r._id, chatroomType: r.chatroomType, lastMessage: r.lastMessage, time: r.time, groupTitle: r.groupTitle, groupPicture: r.groupPicture, createdAt: r.createdAt,
        participants: r.participants.map(p => ({
          participantId: p.participantId, unreadCount: p.unreadCount, didReview: reviewed(user, p.participantId), isAdmin: p.isAdmin,
          isFriend: other ? areFriends(user._id, other.participantId) && !blockBetween(user._id, other.participantId) : true,
          userInfo: [userinfo(userById(p.participantId))],
        })),
      };
    }),
  });
});
auth('post', 'getChatMessages', (user, b, res) => {
  const room = db.rooms.find(r => r._id === b.chatroomId);
  const me = room && member(room, user._id);
  if (!me) return ok(res, { messages: [] });
  const all = db.messages.filter(m => m.chatroomId === room._id && !m.deletedFor.includes(user._id) && m.time > me.clearedAt).sort((x, y) => y.time - x.time);
  const page = Math.max(1, parseInt(b.page_number, 10) || 1), size = 20;
  ok(res, {
    // the page-th block of 20 counted from the newest, oldest first within the block
    messages: all.slice((page - 1) * size, page * size).reverse().map(m => Object.assign({}, m, {
      deletedFor: undefined, sender: m.from === user._id ? '1' : '0', userinfo: { _id: m.from, username: userById(m.from).username },
    })),
  });
});
auth('post', 'deleteChatMessage', (user, b, res) => {
  const ids = arrayOf(b.requestId).map(x => x.msgId);
  let n = 0;
  for (const m of db.messages) if (ids.includes(m.msgId) && member(db.rooms.find(r => r._id === m.chatroomId), user._id)) { m.deletedFor.push(user._id); n++; }
  if (!n) return fail(res, 'Message not found');
  ok(res, { message: n + ' message(s) deleted' });
});
auth('post', 'clearChat', (user, b, res) => {
  const room = db.rooms.find(r => r._id === b.chatroomId);
  const me = room && member(room, user._id);
  if (!me) return fail(res, 'Chat not found');
  me.clearedAt = now();
  ok(res, { message: 'Chat cleared', error_message: 'Chat cleared' });
});
auth('post', 'removeChatList', (user, b, res) => {
  let n = 0;
  for (const x of arrayOf(b.requestId)) {
    const room = db.rooms.find(r => r._id === x._id);
    const me = room && member(room, user._id);
    if (me) { me.hidden = true; me.clearedAt = now(); n++; }
  }
  ok(res, { message: n + ' chat(s) removed' });
});
auth('post', 'checkChatInitiated', (user, b, res) => {
  const room = singleRoom(user._id, b.userId);
  ok(res, room ? { requestId: room._id } : {});
});
auth('post', 'updateReview', (user, b, res) => {
  const other = userById(b.userId);
  const points = parseInt(b.reviewPoint, 10);
  if (!other || !(points >= 1 && points <= 4)) return fail(res, 'Invalid review');
  other.reviews = other.reviews.filter(r => r.from !== user._id).concat([{ from: user._id, points }]);
  ok(res, { message: 'Thanks for your rating', avgReview: avgReview(other) });
});

// ---------------------------------------------------------------- groups
auth('post', 'listGroupParticipants', (user, b, res) => {
  const room = db.rooms.find(r => r._id === b.chatroomId && r.chatroomType === 'group');
  if (!room || !member(room, user._id)) return fail(res, 'Group not found');
  ok(res, {
    groupDetails: [{
      _id: room._id, groupTitle: room.groupTitle, groupPicture: room.groupPicture, groupDescription: room.groupDescription, createdAt: room.createdAt,
      participants: room.participants.map(p => ({ participantId: p.participantId, isAdmin: p.isAdmin, userinfo: userinfo(userById(p.participantId)) })),
    }],
    pendingParticipantRequest: db.groupRequests.filter(r => r.groupId === room._id && r.status === 'pending').map(r => ({ participantId: r.userId, _id: r._id })),
  });
});
function adminRoom(user, groupId) {
  const room = db.rooms.find(r => r._id === groupId && r.chatroomType === 'group');
  return room && member(room, user._id) && member(room, user._id).isAdmin === 1 ? room : null;
}
function groupEdit(path, field) {
  auth('post', path, (user, b, res) => {
    const room = adminRoom(user, b.chatListId);
    if (!room) return fail(res, 'Only group admins can do this');
    room[field] = b[field] || '';
    ok(res, { message: 'Group updated' });
  });
}
groupEdit('updateGroupTitle', 'groupTitle');
groupEdit('updateGroupDescription', 'groupDescription');
groupEdit('updateGroupImage', 'groupPicture');
function invite(room, by, ids) {
  for (const p of ids) {
    if (!userById(p) || member(room, p) || db.groupRequests.some(r => r.groupId === room._id && r.userId === p && r.status === 'pending')) continue;
    db.groupRequests.push({ _id: id(), groupId: room._id, invitedBy: by._id, userId: p, status: 'pending', createdAt: now() });
    push(p, { notify_type: 'groupRequest', title: room.groupTitle, content: `${by.username} invited you` }, `${by.username} invited you to ${room.groupTitle}`);
  }
}
auth('post', 'friendship/acceptGroupRequest', (user, b, res) => {
  const r = db.groupRequests.find(x => x._id === b.requestId && x.userId === user._id && x.status === 'pending');
  if (!r) return fail(res, 'Request not found');
  const room = db.rooms.find(x => x._id === r.groupId);
  r.status = 'accepted';
  if (!member(room, user._id)) room.participants.push({ participantId: user._id, unreadCount: 0, isAdmin: 0, hidden: false, clearedAt: 0 });
  ok(res, { message: 'You joined ' + room.groupTitle });
});
auth('post', 'friendship/rejectGroupRequest', (user, b, res) => {
  const r = db.groupRequests.find(x => x._id === b.requestId && x.userId === user._id && x.status === 'pending');
  if (!r) return fail(res, 'Request not found');
  r.status = 'rejected';
  ok(res, { message: 'Invitation rejected' });
});

// ---------------------------------------------------------------- stories
function canSeeStory(viewer, s) {
  if (s.userId === viewer._id) return true;
  if (blockBetween(viewer._id, s.userId)) return false;
  if (s.privacyType === 'whiteList') return areFriends(viewer._id, s.userId) && s.whiteList.includes(viewer._id);
  if (s.privacyType === 'blackList') return areFriends(viewer._id, s.userId) && !s.blackList.includes(viewer._id);
  return true;
}
function liveStories() { return db.stories.filter(s => now() - s.createdAt < DAY); }
function storyItem(viewer, s) {
  return Object.assign({}, s, { views: undefined, blackList: undefined, whiteList: undefined, isSeen: s.views.some(v => v.userId === viewer._id), userinfo: userinfo(userById(s.userId)) });
}
function groupByOwner(viewer, stories) {
  const owners = [];
  for (const s of stories) if (!owners.includes(s.userId)) owners.push(s.userId);
  return owners.map(o => ({ userId: o, userStories: stories.filter(s => s.userId === o).sort((x, y) => x.createdAt - y.createdAt).map(s => storyItem(viewer, s)) }));
}
auth('post', 'stories/addStory', (user, b, res) => {
  if (!b.storyUrl) return fail(res, 'Please choose a file');
  if (liveStories().filter(s => s.userId === user._id).length >= 10) return fail(res, 'You can post ten stories a day');
  const s = {
    _id: id(), userId: user._id, storyType: b.storyType, storyUrl: b.storyUrl, thumb: b.thumb || b.storyUrl, storyDescription: b.storyDescription || '',
    duration: String(parseInt(b.duration, 10) || 0), privacyType: b.privacyType || 'friends', createdAt: now(), views: [],
    blackList: arrayOf(b.blackList).map(x => x.userId), whiteList: arrayOf(b.whiteList).map(x => x.userId),
  };
  db.stories.push(s);
  for (const f of friendsOf(user._id)) if (canSeeStory(userById(f), s)) push(f, { notify_type: 'story', title: user.username, content: 'posted a story' }, `${user.username} posted a story`);
  ok(res, { message: 'Story posted', storyId: s._id });
});
auth('get', 'stories/getStoriesForMe', (user, b, res) => {
  const visible = liveStories().filter(s => s.userId !== user._id && canSeeStory(user, s));
  ok(res, {
    myStories: liveStories().filter(s => s.userId === user._id).sort((x, y) => y.createdAt - x.createdAt).map(s => storyItem(user, s)),
    allstories: groupByOwner(user, visible.filter(s => areFriends(user._id, s.userId))),
    publicStories: groupByOwner(user, visible.filter(s => !areFriends(user._id, s.userId))),
  });
});
auth('get', 'stories/getMyStories', (user, b, res) => ok(res, {
  stories: liveStories().filter(s => s.userId === user._id).sort((x, y) => y.createdAt - x.createdAt).map(s => Object.assign(storyItem(user, s), {
    statusTime: s.createdAt,
    views: s.views.map(v => { const u = userById(v.userId); return { userId: u._id, userName: u.username, userImage: u.image, viewedAt: v.viewedAt }; }),
  })),
}));
auth('post', 'stories/deleteStory', (user, b, res) => {
  const s = db.stories.find(x => x._id === b.storyId && x.userId === user._id);
  if (!s) return fail(res, 'Story not found');
  db.stories.splice(db.stories.indexOf(s), 1);
  ok(res, { message: 'Story deleted' });
});
auth('post', 'stories/updateViewsForStory', (user, b, res) => {
  const s = db.stories.find(x => x._id === b.storyId);
  if (!s || !canSeeStory(user, s)) return fail(res, 'Story not found');
  if (s.userId !== user._id && !s.views.some(v => v.userId === user._id)) s.views.push({ userId: user._id, viewedAt: now() });
  ok(res, { message: 'Viewed' });
});

// ---------------------------------------------------------------- waves
function waveItem(viewer, w) {
  const author = userById(w.userId);
  return Object.assign({}, w, {
    userName: author.username, isAlreadyLiked: w.likes.includes(viewer._id), userinfo: userinfo(author),
    views: w.views.map(v => { const u = userById(v.userId); return { userId: u._id, userName: u.username, userImage: u.image, viewedAt: v.viewedAt }; }),
  });
}
function waveFields(w, b) {
  for (const k of ['title', 'description', 'waveProfilePicture']) if (b[k] !== undefined) w[k] = b[k];
  if (b.postContents !== undefined) w.postContents = arrayOf(b.postContents).map(p => ({ url: p.url, type: p.type, thumb: p.thumb || p.url }));
  if (b.isBusinessPost !== undefined) w.isBusinessPost = bool(b.isBusinessPost);
  if (b.canComment !== undefined) w.canComment = bool(b.canComment);
}
auth('post', 'waves/addWave', (user, b, res) => {
  if (!b.title) return fail(res, 'Please enter a title');
  if (db.waves.filter(w => w.userId === user._id).length >= 10) return fail(res, 'You can keep ten waves');
  const w = { _id: id(), userId: user._id, areaName: user.city, createdAt: now(), views: [], likes: [], comments: [], postContents: [], canComment: true, isBusinessPost: false };
  waveFields(w, b);
  db.waves.push(w);
  for (const f of friendsOf(user._id)) push(f, { notify_type: 'wave', activity_type: 'newWave', waveId: w._id, waveType: String(w.isBusinessPost), title: user.username, content: 'posted a wave' }, `${user.username} posted a wave`);
  ok(res, { message: 'Wave posted', waveId: w._id });
});
auth('post', 'waves/editWave', (user, b, res) => {
  const w = db.waves.find(x => x._id === b.waveId && x.userId === user._id);
  if (!w) return fail(res, 'Wave not found');
  waveFields(w, b);
  ok(res, { message: 'Wave updated' });
});
auth('post', 'waves/deleteWave', (user, b, res) => {
  const w = db.waves.find(x => x._id === b.waveId && x.userId === user._id);
  if (!w) return fail(res, 'Wave not found');
  db.waves.splice(db.waves.indexOf(w), 1);
  ok(res, { message: 'Wave deleted' });
});
auth('get', 'waves/getMyWaves', (user, b, res) => ok(res, { waves: db.waves.filter(w => w.userId === user._id).sort((x, y) => y.createdAt - x.createdAt).map(w => waveItem(user, w)) }));
auth('get', 'waves/getAllWaves', (user, b, res) => {
  const others = db.waves.filter(w => w.userId !== user._id && !blockBetween(user._id, w.userId)).sort((x, y) => y.createdAt - x.createdAt);
  const split = list => ({ friendWaves: list.filter(w => areFriends(user._id, w.userId)).map(w => waveItem(user, w)), publicWaves: list.filter(w => !areFriends(user._id, w.userId)).map(w => waveItem(user, w)) });
  ok(res, { normalWaves: split(others.filter(w => !w.isBusinessPost)), businessWaves: split(others.filter(w => w.isBusinessPost)) });
});
function visibleWave(user, waveId) { const w = db.waves.find(x => x._id === waveId); return w && !blockBetween(user._id, w.userId) ? w : null; }
auth('post', 'waves/detailWaves', (user, b, res) => {
  const w = visibleWave(user, b.waveId);
  if (!w) return ok(res, { message: 'User not found' });
  ok(res, { message: 'Wave', waveDetails: [waveItem(user, w)] });
});
auth('post', 'waves/updateViewsForWave', (user, b, res) => {
  const w = visibleWave(user, b.waveId);
  if (!w) return fail(res, 'Wave not found');
  if (w.userId !== user._id && !w.views.some(v => v.userId === user._id)) w.views.push({ userId: user._id, viewedAt: now() });
  ok(res, { message: 'Viewed' });
});
auth('post', 'waves/like', (user, b, res) => {
  const w = visibleWave(user, b.waveId);
  if (!w) return fail(res, 'Wave not found');
  if (w.likes.includes(user._id)) { w.likes = w.likes.filter(x => x !== user._id); return ok(res, { message: 'Wave Unliked' }); }
  w.likes.push(user._id);
  ok(res, { message: 'Wave Liked' });
});
auth('post', 'waves/addComment', (user, b, res) => {
  const w = visibleWave(user, b.waveId);
  if (!w) return fail(res, 'Wave not found');
  if (!w.canComment) return fail(res, 'Comments are off for this wave');
  if (!String(b.comment || '').trim()) return fail(res, 'Please write a comment');
  const c = { commentId: id(), userId: user._id, userName: user.username, userImage: user.image, comment: b.comment, viewedAt: now() };
  w.comments.push(c);
  if (w.userId !== user._id) push(w.userId, { notify_type: 'wave', activity_type: 'comment', waveId: w._id, title: user.username, content: b.comment }, `${user.username} commented on your wave`);
  ok(res, { message: 'Comment added', commentId: c.commentId });
});
auth('post', 'waves/deleteComment', (user, b, res) => {
  const w = visibleWave(user, b.waveId);
  const c = w && w.comments.find(x => x.commentId === b.commentId);
  if (!c || (c.userId !== user._id && w.userId !== user._id)) return fail(res, 'Comment not found');
  w.comments.splice(w.comments.indexOf(c), 1);
  ok(res, { message: 'Comment deleted' });
});

// ---------------------------------------------------------------- articles
function articleItem(a) { return Object.assign({}, a, { views: a.views.length, userinfo: userinfo(userById(a.userId)) }); }
auth('post', 'articles/addNewArticle', (user, b, res) => {
  if (!b.title || !b.url) return fail(res, 'Please enter a title and choose a file');
  if (db.articles.filter(a => a.userId === user._id).length >= 8) return fail(res, 'Cannot add more than 8 articles');
  const a = { _id: id(), userId: user._id, title: b.title, description: b.description || '', type: b.type, url: b.url, thumb: b.thumb || b.url, areaName: user.city, createdAt: now(), views: [] };
  db.articles.push(a);
  for (const f of friendsOf(user._id)) push(f, { notify_type: 'article', title: user.username, content: b.title }, `${user.username} posted an article`);
  ok(res, { message: 'Article posted', articleId: a._id });
});
auth('get', 'articles/getMyArticles', (user, b, res) => ok(res, { articles: db.articles.filter(a => a.userId === user._id).sort((x, y) => y.createdAt - x.createdAt).map(articleItem) }));
auth('get', 'articles/getCommunityBoard', (user, b, res) => {
  const others = db.articles.filter(a => a.userId !== user._id && !blockBetween(user._id, a.userId)).sort((x, y) => y.createdAt - x.createdAt);
  ok(res, { friendArticles: others.filter(a => areFriends(user._id, a.userId)).map(articleItem), publicArticles: others.filter(a => !areFriends(user._id, a.userId)).map(articleItem) });
});
auth('post', 'articles/updateViewsForArticle', (user, b, res) => {
  const a = db.articles.find(x => x._id === b.articleId);
  if (!a) return fail(res, 'Article not found');
  if (a.userId !== user._id && !a.views.includes(user._id)) a.views.push(user._id);
  ok(res, { message: 'Viewed' });
});
auth('post', 'articles/deleteArticle', (user, b, res) => {
  const a = db.articles.find(x => x._id === b.articleId && x.userId === user._id);
  if (!a) return fail(res, 'Article not found');
  db.articles.splice(db.articles.indexOf(a), 1);
  ok(res, { message: 'Article deleted', error_message: 'Article deleted' });
});

app.post('/_clock', (req, res) => { clockOffset = Number(req.body.offset) || 0; res.json({ error: false, now: now() }); });
// what a real server would have pushed (for the launcher and tests that play the push host)
app.get('/_pushes', (req, res) => res.json({ pushes: db.pushes.filter(p => !req.query.to || p.to === req.query.to) }));

// ---------------------------------------------------------------- socket.io
function emitTo(userId, event, data) { for (const s of sockets[userId] || []) s.emit(event, data); }
function reply(ack, value) { if (typeof ack === 'function') ack(value); }
function asObject(data) { if (typeof data === 'string') { try { return JSON.parse(data); } catch (e) { return {}; } } return data || {}; }
io.on('connection', socket => {
  const who = data => {
    const user = userByToken(asObject(data).token);
    if (user && socket.userId !== user._id) {
      if (socket.userId && sockets[socket.userId]) sockets[socket.userId].delete(socket);
      socket.userId = user._id;
      (sockets[user._id] = sockets[user._id] || new Set()).add(socket);
    }
    return user;
  };
  socket.on('disconnect', () => { if (socket.userId && sockets[socket.userId]) sockets[socket.userId].delete(socket); });
  socket.on('online', (data, ack) => { who(data); reply(ack, 'true'); });
  socket.on('sendMessage', data => {
    const m = asObject(data), user = who(m), to = userById(m.toId);
    if (!user || !to || blockBetween(user._id, to._id)) return;
    const room = singleRoom(user._id, to._id) || newRoom('single', [user._id, to._id], {});
    const msg = storeMessage(room, user._id, m);
    emitTo(to._id, 'receiveMessage', Object.assign({}, msg, { deletedFor: undefined, chatroomId: room._id, from: user._id, userName: user.username }));
    push(to._id, { notify_type: 'chat', chatroom_type: 'single', chatroomId: room._id, fromId: user._id, title: user.username, content: room.lastMessage }, room.lastMessage);
  });
  socket.on('groupSendMessage', (data, ack) => {
    const m = asObject(data), user = who(m);
    const room = user && db.rooms.find(r => r._id === m.chatRoomId && r.chatroomType === 'group');
    if (!room || !member(room, user._id)) return reply(ack, 'false');
    const msg = storeMessage(room, user._id, m);
    for (const p of room.participants) {
      if (p.participantId === user._id) continue;
      emitTo(p.participantId, 'groupReceivemessage', { username: user.username, content: msg.content, time: msg.time, contentType: msg.contentType, chatroomId: room._id, msgId: msg.msgId });
      push(p.participantId, { notify_type: 'chat', chatroom_type: 'group', chatroomId: room._id, fromId: user._id, title: room.groupTitle, content: room.lastMessage }, `${user.username}: ${room.lastMessage}`);
    }
    reply(ack, 'true');
  });
  socket.on('resetCount', data => {
    const m = asObject(data), user = who(m), room = user && db.rooms.find(r => r._id === m.chatroomId);
    if (room && member(room, user._id)) member(room, user._id).unreadCount = 0;
  });
  socket.on('createGroup', (data, ack) => {
    const m = asObject(data), user = who(m);
    if (!user || !String(m.groupTitle || '').trim()) return reply(ack, 'false');
    const room = newRoom('group', [user._id], { groupTitle: m.groupTitle, groupDescription: m.groupDescription || '', groupPicture: String(m.groupPicture || '').trim(), createdBy: user._id });
    room.participants[0].isAdmin = 1;
    invite(room, user, arrayOf(m.participants).map(p => p.participantId).filter(p => areFriends(user._id, p)));
    reply(ack, 'true');
  });
  socket.on('addNewParticipants', (data, ack) => {
    const m = asObject(data), user = who(m), room = user && adminRoom(user, m.groupId);
    if (!room) return reply(ack, 'false');
    invite(room, user, arrayOf(m.participants).map(p => p.participantId));
    reply(ack, 'true');
  });
  socket.on('removeParticipant', (data, ack) => {
    const m = asObject(data), user = who(m), room = user && adminRoom(user, m.groupId);
    const p = room && member(room, m.participantId);
    if (!p) return reply(ack, 'false');
    room.participants.splice(room.participants.indexOf(p), 1);
    emitTo(m.participantId, 'leaveGroup', { chatRoomId: room._id });
    reply(ack, 'true');
  });
  for (const [event, value] of [['makeAdmin', 1], ['removeAdmin', 0]]) {
    socket.on(event, (data, ack) => {
      const m = asObject(data), user = who(m), room = user && adminRoom(user, m.groupId);
      const p = room && member(room, m.participantId);
      if (!p) return reply(ack, { error: 'true', message: 'Only group admins can do this' });
      p.isAdmin = value;
      reply(ack, { error: 'false', message: 'Done' });
    });
  }
  socket.on('leaveRoom', (data, ack) => {
    const m = asObject(data), user = who(m), room = user && db.rooms.find(r => r._id === m.chatRoomId);
    const p = room && member(room, user._id);
    if (p) room.participants.splice(room.participants.indexOf(p), 1);
    reply(ack, 'true');
  });
});

const port = parseInt(process.env.PORT, 10) || 3000;
server.listen(port, '127.0.0.1', () => console.log(`WaveChat stub server on http://127.0.0.1:${port}/ (${routes.length} API paths)`));

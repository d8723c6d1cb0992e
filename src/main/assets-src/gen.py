"""Writes ../assets/quran4.6.sqlite, redTheme/*.png and the two sheets' rows (TSV, for Tsv2Xls.java). Sample text only."""
import os, sqlite3, struct, sys, zlib
A = os.path.dirname(os.path.abspath(__file__)) + '/../assets'
T = sys.argv[1] if len(sys.argv) > 1 else '/tmp'
NAMES = ('الفاتحة|البقرة|آل عمران|النساء|المائدة|الأنعام|الأعراف|الأنفال|التوبة|يونس|هود|يوسف|الرعد|إبراهيم|الحجر|النحل|الإسراء|الكهف|مريم|طه|'
         'الأنبياء|الحج|المؤمنون|النور|الفرقان|الشعراء|النمل|القصص|العنكبوت|الروم|لقمان|السجدة|الأحزاب|سبأ|فاطر|يس|الصافات|ص|الزمر|غافر|'
         'فصلت|الشورى|الزخرف|الدخان|الجاثية|الأحقاف|محمد|الفتح|الحجرات|ق|الذاريات|الطور|النجم|القمر|الرحمن|الواقعة|الحديد|المجادلة|الحشر|'
         'الممتحنة|الصف|الجمعة|المنافقون|التغابن|الطلاق|التحريم|الملك|القلم|الحاقة|المعارج|نوح|الجن|المزمل|المدثر|القيامة|الإنسان|المرسلات|'
         'النبأ|النازعات|عبس|التكوير|الانفطار|المطففين|الانشقاق|البروج|الطارق|الأعلى|الغاشية|الفجر|البلد|الشمس|الليل|الضحى|الشرح|التين|'
         'العلق|القدر|البينة|الزلزلة|العاديات|القارعة|التكاثر|العصر|الهمزة|الفيل|قريش|الماعون|الكوثر|الكافرون|النصر|المسد|الإخلاص|الفلق|الناس').split('|')
COUNT = [int(x) for x in '''7 286 200 176 120 165 206 75 129 109 123 111 43 52 99 128 111 110 98 135 112 78 118 64 77 227 93 88 69 60 34 30 73 54
 45 83 182 88 75 85 54 53 89 59 37 35 38 29 18 45 60 49 62 55 78 96 29 22 24 13 14 11 11 18 12 12 30 52 52 44 28 28 20 56 40 31 50
 40 46 42 29 19 36 25 22 17 19 26 30 20 15 21 11 8 8 19 5 8 8 11 11 8 3 9 5 4 7 3 6 3 5 4 5 6'''.split()]
START = [int(x) for x in '''1 2 50 77 106 128 151 177 187 208 221 235 249 255 262 267 282 293 305 312 322 332 342 350 359 367 377 385 396 404
 411 415 418 428 434 440 446 453 458 467 477 483 489 496 499 502 507 511 515 518 520 523 526 528 531 534 537 542 545 549 551 553 554
 556 558 560 562 564 566 568 570 572 574 575 577 578 580 582 583 585 586 587 587 589 590 591 591 592 593 594 595 595 596 596 597 597
 598 598 599 599 600 600 601 601 601 602 602 602 603 603 603 604 604 604'''.split()]
MEDINAN = {2, 3, 4, 5, 8, 9, 22, 24, 33, 47, 48, 49, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 76, 98, 110}
W = [w.split('/') for w in ('كتاب/كِتَاب نور/نُور سماء/سَمَاء أرض/أَرْض ماء/مَاء شجرة/شَجَرَة طريق/طَرِيق قلم/قَلَم بحر/بَحْر جبل/جَبَل '
                            'مدينة/مَدِينَة بيت/بَيْت نجم/نَجْم قمر/قَمَر شمس/شَمْس زهرة/زَهْرَة').split()]
assert len(NAMES) == len(COUNT) == len(START) == 114 and sum(COUNT) == 6236
juz = lambda p: 1 if p < 22 else min(30, (p - 2) // 20 + 1)
hizb = lambda p: 2 * juz(p) - (1 if p < (1 if juz(p) == 1 else 2 + 20 * (juz(p) - 1)) + 10 else 0)

# (sura, aya, page): every aya, a sura's ayas spread over its pages from START; 2:1-5 on page 2 and 2:6-16 on page 3
rows = {(2, a): 2 if a < 6 else 3 for a in range(1, 17)}
for s in range(1, 115):
    first, last, a0 = START[s - 1], max(START[s - 1], START[s] - 1) if s < 114 else 604, 1
    if s == 2: first, a0 = 4, 17
    rows.update({(s, a): first + (a - a0) * (last - first + 1) // (COUNT[s - 1] - a0 + 1) for a in range(a0, COUNT[s - 1] + 1)})
gid = lambda s, a: sum(COUNT[:s - 1]) + a
rows = sorted((gid(s, a), s, a, p) for (s, a), p in rows.items())
assert len(rows) == 6236 and {r[3] for r in rows} == set(range(1, 605))

def layout(n, x0, x1, y0, lh):  # n ayas flowing right to left over 15 lines: [(xStart,y):(xEnd,y):h];...
    w, out, c = x1 - x0, [], 0
    for i in range(n):
        e, segs = (15 * w if i == n - 1 else c + 15 * w // n), []
        while c < e:
            ln, off = divmod(c, w); stop = min(e, (ln + 1) * w) - ln * w
            if stop - off > 3:
                y = y0 + ln * lh
                segs.append('[(%d,%d):(%d,%d):%d]' % (x1 - off, y, x1 - stop + 2, y, lh - 6))
            c = ln * w + stop
        out.append(';'.join(segs))
    return out

H = os.path.dirname(os.path.abspath(__file__))
if os.path.exists(A + '/quran4.6.sqlite'): os.remove(A + '/quran4.6.sqlite')
db = sqlite3.connect(A + '/quran4.6.sqlite')
db.executescript(open(H + '/schema.sql', encoding='utf-8').read())
coords = {}
for p in range(1, 605):
    ids = [r[0] for r in rows if r[3] == p]
    for i, *c in zip(ids, layout(len(ids), 60, 670, 95, 60), layout(len(ids), 70, 660, 105, 59), layout(len(ids), 80, 650, 115, 58)):
        coords[i] = c
for i, s, a, p in rows:
    ws = [W[i % 16], W[i // 16 % 16], W[(i * 5 + i // 256 + 2) % 16]]
    db.execute('INSERT INTO quran_ayats VALUES(?,?,?,?,?,\'\',0,?,?,?)', (i, s, a, p, ' '.join(w[0] for w in ws), *coords[i]))
    db.execute('INSERT INTO Mushaf VALUES(?,?,?)', (s, a, ' '.join(w[1] for w in ws)))
for s in range(1, 115):
    db.execute('INSERT INTO Sura_Name VALUES(?,?,?)', (s, s, NAMES[s - 1]))
    db.execute('INSERT INTO sura_details VALUES(?,?)', (s, COUNT[s - 1]))
db.executemany('INSERT INTO Quran_SubTree VALUES(?,?,?,?,?,?,?,?)', [
    (2, 'الطبيعة', 1, 'N', '4,5', '', 1, 8), (3, 'الأخلاق', 1, 'N', '6', '', 9, 12), (4, 'السماء والنجوم', 2, 'Y', '', '101', 2, 3),
    (5, 'الماء والبحر', 2, 'N', '7', '', 4, 7), (6, 'الصدق', 3, 'Y', '', '103', 10, 11), (7, 'الأنهار', 5, 'Y', '', '102', 5, 6)])
db.executemany('INSERT INTO Quran_SubTreeHits(Sura,Aya,LinkID) VALUES(?,?,?)', [
    (1, 1, 101), (1, 5, 101), (2, 3, 101), (114, 1, 101), (2, 7, 102), (112, 2, 102), (1, 2, 103), (2, 1, 103), (113, 4, 103)])
db.executemany('INSERT INTO Books VALUES(?,?,?)', [(1, 'التفسير التجريبي الأول', 1), (2, 'التفسير التجريبي الثاني', 1), (3, 'كتاب للتنزيل', 0)])
pg = {(s, a): p for _, s, a, p in rows}
for b in (1, 2):
    tid = 0
    for s in range(1, 115):
        for f, t in ([(1, 5), (6, 16), (17, 286)] if s == 2 else [(1, COUNT[s - 1])]):
            tid += 1
            x = 'شرح مثال للآيات %d-%d من سورة %s في الكتاب %d' % (f, t, NAMES[s - 1], b)
            db.execute('INSERT INTO Tafseer_Pages VALUES(?,?,?,?,?,?,?,?,?,?,?)', (
                b * 1000 + tid, b, tid, '<div class=\\"tafseer\\"><p>%s (شَرْحٌ مُشَكَّل)</p>\\r\\n</div>' % x,
                '<div class=\\"tafseer\\"><p>%s</p>\\r\\n</div>' % x, juz(pg[(s, f)]), pg[(s, f)], pg[(s, t)], s, f, t))
db.commit(); db.execute('VACUUM'); db.close()

def png(w, h):  # 1-bit paletted page: light fill with a slightly darker frame
    row = lambda f: b'\0' + int(''.join('0' if f(x) else '1' for x in range(w)).ljust(-(-w // 8) * 8, '1'), 2).to_bytes(-(-w // 8), 'big')
    blank, full = row(lambda x: False), row(lambda x: 20 <= x < w - 20)
    side = row(lambda x: 20 <= x < 26 or w - 26 <= x < w - 20)
    raw = b''.join(blank if y < 20 or y >= h - 20 else side if 26 <= y < h - 26 else full for y in range(h))
    ch = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + ch(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0)) +
            ch(b'PLTE', bytes.fromhex('d9c9a0fdf8ea')) + ch(b'IDAT', zlib.compress(raw, 9)) + ch(b'IEND', b''))

img = png(730, 1090)

os.makedirs(A + '/redTheme', exist_ok=True)
for n in ['%03d' % p for p in range(1, 622)] + ['001_', '002_']:
    open(A + '/redTheme/' + n + '.png', 'wb').write(img)
first = {}
for _, s, a, p in rows: first.setdefault(p, s)
with open(T + '/sura_with_arabic.tsv', 'w', encoding='utf-8') as f:
    f.write('id\tarabicId\tsuraName\tpageNo\tarabicPageNo\ttype\tayatCount\n')
    for s in range(1, 115):
        ar = str(START[s - 1]).translate(str.maketrans('0123456789', '٠١٢٣٤٥٦٧٨٩'))
        f.write('%d\t%d\t%s\t%d\t%s\t%s\t%d\n' % (s, s, NAMES[s - 1], START[s - 1], ar, 'مدنية' if s in MEDINAN else 'مكية', COUNT[s - 1]))
with open(T + '/page_details.tsv', 'w', encoding='utf-8') as f:
    f.write('id\tpageNo\tgozo\tsuraName\tparaNo\tchapter\tadditional\n')
    for p in range(1, 605):
        f.write('%d\t%d\tالجزء %d\tسورة %s\t%d\tالحزب %d\tNo comments\n' % (p, p, juz(p), NAMES[first[p] - 1], juz(p), hizb(p)))

"""Writes data/ for the stand-in server (StandInServer.java): tafseer book 3 as SQLite, the reciters'
per-aya mp3 placeholders and the base page image of the blue and art themes. Sample text only.
Run from this folder: python3 make-data.py"""
import os, sqlite3, struct, zlib
D = os.path.dirname(os.path.abspath(__file__)) + '/data'

# Book 3, "to download" in the app's Books table: Tafseer_Pages as copyPages copies it, stored the way the
# shipped books store TextData (escaped quotes and a literal \r\n), plus the book's name for the JSON.
os.makedirs(D + '/books', exist_ok=True)
if os.path.exists(D + '/books/3.sqlite'): os.remove(D + '/books/3.sqlite')
db = sqlite3.connect(D + '/books/3.sqlite')
db.execute('PRAGMA encoding="UTF-8"')
db.execute('CREATE TABLE Tafseer_Pages(ID INTEGER, BookID INTEGER, ParagraphID INTEGER, TextData TEXT, TextData2 TEXT, '
           'Part INTEGER, PageFrom INTEGER, PageTo INTEGER, Sura INTEGER, AyaFrom INTEGER, AyaTo INTEGER)')
db.execute('CREATE TABLE Books(BookID INTEGER PRIMARY KEY, BookName TEXT NOT NULL)')
db.execute('INSERT INTO Books VALUES(3, ?)', ('كتاب للتنزيل',))
ranges = [(1, 1, 7, 1, 1, 1, 'الفاتحة'), (2, 1, 5, 2, 2, 1, 'البقرة'), (2, 6, 16, 3, 3, 1, 'البقرة'),
          (112, 1, 4, 604, 604, 30, 'الإخلاص'), (113, 1, 5, 604, 604, 30, 'الفلق'), (114, 1, 6, 604, 604, 30, 'الناس')]
for i, (s, f, t, pf, pt, part, name) in enumerate(ranges, 1):
    x = 'نص تجريبي من كتاب التنزيل عن سورة %s، الآيات %d إلى %d' % (name, f, t)
    db.execute('INSERT INTO Tafseer_Pages VALUES(?,?,?,?,?,?,?,?,?,?,?)',
               (3000 + i, 3, i, '<div class=\\"tafseer\\"><p>%s (نَصٌّ بِالتَّشْكِيل)</p>\\r\\n</div>' % x,
                '<div class=\\"tafseer\\"><p>%s</p>\\r\\n</div>' % x, part, pf, pt, s, f, t))
db.commit(); db.execute('VACUUM'); db.close()

# Audio of reciter (qareeId) 1, Menshawi in the stream URLs: <SSS>/<AAA>.mp3, one per aya of suras 1, 112-114.
# Each file is an ID3 title ("SSS/AAA") and eight silent MPEG-1 Layer III frames (32 kbit/s, 32 kHz, mono).
open(D + '/reciters.properties', 'w').write('# stream name = qareeId, as ArebicPlayer.strKorriId and AudioListActivity number them\n'
    'Menshawi=1\nAbdu_baset=35\nabdulrashed=38\nMalAllahAlJaber=41\nMYahyaTaher=44\nTurkeyAlMarri=47\n')
frame = bytes.fromhex('fffb18c4') + bytes(140)
for s, n in ((1, 7), (112, 4), (113, 5), (114, 6)):
    os.makedirs(D + '/audio/1/%03d' % s, exist_ok=True)
    for a in range(1, n + 1):
        title = b'\x00' + ('%03d/%03d' % (s, a)).encode()
        tag = b'TIT2' + struct.pack('>I', len(title)) + b'\0\0' + title
        size = bytes((len(tag) >> (7 * k)) & 0x7f for k in (3, 2, 1, 0))
        open(D + '/audio/1/%03d/%03d.mp3' % (s, a), 'wb').write(b'ID3\x03\x00\x00' + size + tag + frame * 8)

def png(w, h, pal):  # 1-bit paletted page: light fill with a darker double frame
    row = lambda f: b'\0' + int(''.join('0' if f(x) else '1' for x in range(w)).ljust(-(-w // 8) * 8, '1'), 2).to_bytes(-(-w // 8), 'big')
    full, edge = row(lambda x: 12 <= x < w - 12), row(lambda x: 12 <= x < 18 or 30 <= x < 34 or w - 34 <= x < w - 30 or w - 18 <= x < w - 12)
    raw = b''.join(row(lambda x: False) if y < 12 or y >= h - 12 else full if y < 18 or 30 <= y < 34 or h - 34 <= y < h - 30 or y >= h - 18
                   else edge for y in range(h))
    ch = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + ch(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0)) +
            ch(b'PLTE', bytes.fromhex(pal)) + ch(b'IDAT', zlib.compress(raw, 9)) + ch(b'IEND', b''))

os.makedirs(D + '/theme', exist_ok=True)
open(D + '/theme/blue.png', 'wb').write(png(730, 1090, '3a6ea5eef4fb'))
open(D + '/theme/art.png', 'wb').write(png(730, 1090, '8a5a2bfbf3e4'))
